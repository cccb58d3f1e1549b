/*
 * Integer codes for what a message carries; values run 1 to 7, then skip 8, so VIDEO_CANCEL is 9.
 */
package com.mobile.viting.type;

public class MessageContentType {
    public static final int TEXT = 1;
    public static final int PHOTO = 2;
    public static final int VIDEO = 3;
    public static final int ADMIN = 4;
    public static final int AUDIO = 5;
    public static final int PRESENT = 6;
    public static final int WELCOME = 7;
    public static final int VIDEO_CANCEL = 9;
}
