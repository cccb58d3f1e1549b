/*
 * Integer codes 1 to 4, each naming a screen to open or return to.
 */
package com.mobile.viting.type;

public class IntentType {
    public static final int CHAT_ACTIVITY = 1;
    public static final int MAIN_ACTIVITY = 2;
    public static final int MYPAGE_FRAGMENT = 3;
    public static final int PROFILE_ACTIVITY = 4;
}
