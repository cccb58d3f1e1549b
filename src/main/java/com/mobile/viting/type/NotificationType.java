/*
 * Integer codes for notification kinds, from MESSAGE at zero up to VIDEO_CALL at five.
 */
package com.mobile.viting.type;

public class NotificationType {
    public static final int MESSAGE = 0;
    public static final int PRESENT = 1;
    public static final int PRESENT_COMPETITION = 2;
    public static final int LIKE = 3;
    public static final int ADMIN = 4;
    public static final int VIDEO_CALL = 5;
}
