/*
 * Reads and writes typed values in one private preferences file named by PREF_NAME. Each call
 * looks up the file by name, and each put is a separate edit that is applied on its own.
 */
package com.mobile.viting.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value storage of the app in one private preferences file. Putting a null String removes the
 * key, so getSharedPreference then answers null again.
 */
public class SharedPreference {
    private static final String PREF_NAME = "viting";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPreference(Context context, String key) {
        // A missing key answers null. Reading a key that was stored with another type throws
        // ClassCastException.
        return getPreferences(context).getString(key, null);
    }

    public static boolean getBooleanSharedPreference(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getIntSharedPreference(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putSharedPreference(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background. A get
        // right after a put sees the new value, but the disk write may still be pending.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void putSharedPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putSharedPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
