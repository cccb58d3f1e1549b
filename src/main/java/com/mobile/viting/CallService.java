/*
 * Ends the video-call session in a fixed order. The RTC client is destroyed if one exists, then
 * the chat service logs out. Last, AppData's client, QuickBlox user and access flag are cleared,
 * so AppData no longer reports a session.
 */
package com.mobile.viting;

import android.content.Context;

import com.mobile.viting.data.AppData;
import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCClient;

/**
 * Ends the QuickBlox session QBLogin started: the call client stops taking calls, the chat
 * sign-in ends and AppData forgets both.
 */
public class CallService {

    public static void logout(Context context) {
        QBRTCClient rtcClient = AppData.getInstance().getRtcClient();
        if (rtcClient != null) {
            rtcClient.destroy();
        }
        QBChatService.getInstance().logout();

        AppData.getInstance().setRtcClient(null);
        AppData.getInstance().setCurrentUser(null);
        AppData.getInstance().setAccessQB(false);
    }
}
