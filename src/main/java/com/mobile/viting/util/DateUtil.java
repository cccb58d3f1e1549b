/*
 * Turns the server's UTC timestamp text into epoch milliseconds, and formats epoch milliseconds
 * for display in the device's locale and time zone. Parsing and display are separate calls, with
 * the long value passed between them.
 */
package com.mobile.viting.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server writes dates as "yyyy-MM-dd HH:mm:ss" in UTC. convertUTCToLocalTime turns one into
 * epoch milliseconds; the format methods show such a time in the device's time zone.
 */
public class DateUtil {

    /**
     * A null or unreadable date counts as now.
     */
    public static long convertUTCToLocalTime(String utcDate) {
        if (utcDate == null) {
            return System.currentTimeMillis();
        }
        // Locale.US keeps digit and field parsing the same whatever the device language. A new
        // formatter is built per call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Without the UTC zone, the same text would be read in the device zone and would give a
        // different instant on each device.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utcDate).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Year, month and day in the order and style of the device's date setting.
     */
    public static String convertTimeFormatYYYYMMdd(Context context, long time) {
        return DateFormat.getDateFormat(context).format(new Date(time));
    }

    public static String convertTimeFormatYYYYMMddHHmm(long time) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String convertTimeFormatAhhmm(long time) {
        // "a" prints the locale's AM/PM marker and hh the 12-hour clock, 01 to 12.
        return new SimpleDateFormat("a hh:mm", Locale.getDefault()).format(new Date(time));
    }
}
