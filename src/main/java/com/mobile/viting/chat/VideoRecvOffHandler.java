/*
 * Success handler of the turn-off request sent by VideoRecvToggleClickListener, reaching
 * ChatActivity through parent.activity. The click itself never calls the adapter, so this handler
 * is where the adapter's copy learns the new value. It rewrites 2 on the message and shows off,
 * which repeats what the click already did.
 */
package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

class VideoRecvOffHandler extends Handler {
    final VideoRecvToggleClickListener parent;

    VideoRecvOffHandler(VideoRecvToggleClickListener listener) {
        super();
        parent = listener;
    }

    /**
     * First handler of the turn-off request. It keeps video state 2, which the click set in
     * advance, passes the message to the adapter's updateMessagePermission, and shows off.
     */
    public void handleMessage(Message message) {
        parent.activity.message.setIsVideoChatRecvPossible(2);
        // The adapter may be absent. In that case the value stays only on this screen's message
        // object.
        if (AppData.getInstance().getAdapter() != null) AppData.getInstance().getAdapter().updateMessagePermission(parent.activity.message);
        parent.activity.ivRecvVideo.setImageResource(R.drawable.menu_02_selector);
        parent.activity.tvRecvVideo.setTextColor(parent.activity.getResources().getColor(R.color.color_222222));
        parent.activity.tvRecvVideo.setText(parent.activity.getString(R.string.off));
    }
}
