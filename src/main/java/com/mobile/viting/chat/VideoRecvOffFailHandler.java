/*
 * Failure handler of the turn-off request sent by VideoRecvToggleClickListener, reaching
 * ChatActivity through parent.activity. Because the click has already written 2 and shown off,
 * this handler writes 1 back to the message and sends the message to the shared adapter. It also
 * restores the red on icon and label, so a failed request leaves the screen at its previous value.
 */
package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

class VideoRecvOffFailHandler extends Handler {
    final VideoRecvToggleClickListener parent;

    VideoRecvOffFailHandler(VideoRecvToggleClickListener listener) {
        super();
        parent = listener;
    }

    /**
     * Second handler of the turn-off request. It puts back video state 1, which the click had
     * replaced, passes it to updateMessagePermission, and shows on again.
     */
    public void handleMessage(Message message) {
        parent.activity.message.setIsVideoChatRecvPossible(1);
        // The adapter may be absent. In that case only this screen's message object and views are
        // updated.
        if (AppData.getInstance().getAdapter() != null) AppData.getInstance().getAdapter().updateMessagePermission(parent.activity.message);
        parent.activity.ivRecvVideo.setImageResource(R.drawable.menu_02_on);
        parent.activity.tvRecvVideo.setTextColor(parent.activity.getResources().getColor(R.color.color_ef5243));
        parent.activity.tvRecvVideo.setText(parent.activity.getString(R.string.on));
    }
}
