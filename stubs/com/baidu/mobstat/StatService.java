// Stand-in for Baidu's statistics SDK StatService (com.baidu.mobstat): records and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void setDebugOn(boolean on) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setAppChannel(Context context, String channel, boolean withPreference) {
    }

    public static void setOn(Context context, int exceptionAnalysis) {
    }

    /**
     * Ignores interval and onlyWifi, which Baidu's SDK uses to schedule log sending.
     */
    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
    }
}
