/*
 * Integer codes for an alarm setting: off, on, and on with sound, vibration or both.
 */
package com.mobile.viting.type;

public class AlarmSettingType {
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int ON_SOUND = 2;
    public static final int ON_SOUND_VIBRATION = 3;
    public static final int ON_VIBRATION = 4;
}
