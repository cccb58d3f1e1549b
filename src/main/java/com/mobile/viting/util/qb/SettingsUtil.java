package com.mobile.viting.util.qb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Applies the video-call settings kept in the default preferences (res/xml/preferences) to the
 * QuickBlox call client before a call.
 */
public class SettingsUtil {

    /**
     * The preference screen defines no call settings, and the call client has no media settings to
     * take, so there is nothing to apply.
     */
    public static void setSettingsStrategy(SharedPreferences sharedPref, Context context) {
    }
}
