/*
 * Integer codes 1 to 3 for what a report is about.
 */
package com.mobile.viting.type;

public class ReportType {
    public static final int VIDEO_CHAT = 1;
    public static final int MESSAGE = 2;
    public static final int PROFILE = 3;
}
