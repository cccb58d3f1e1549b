/*
 * Turns a past time into a localized "ago" label. It picks the unit from the elapsed milliseconds
 * and passes the truncated count to a format string resource.
 */
package com.mobile.viting.util;

import com.mobile.viting.GlobalApplication;
import com.mobile.viting.R;

import java.util.Date;

/**
 * Labels how long ago a time was: whole minutes under an hour, whole hours under a day, else whole
 * days.
 */
public class DurationFromNow {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getTimeDiffLabel(Date date) {
        // A future time clamps to 0 and reads as 0 minutes ago. Integer division truncates: 59 min
        // 59 s gives 59 minutes, and 90 minutes gives 1 hour.
        long diff = Math.max(0, System.currentTimeMillis() - date.getTime());
        if (diff < HOUR) {
            return GlobalApplication.getApplication().getString(R.string.duration_minutes_ago, diff / MINUTE);
        } else if (diff < DAY) {
            return GlobalApplication.getApplication().getString(R.string.duration_hours_ago, diff / HOUR);
        }
        return GlobalApplication.getApplication().getString(R.string.duration_days_ago, diff / DAY);
    }
}
