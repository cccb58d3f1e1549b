/*
 * Failure handler of the turn-on request sent by VideoRecvToggleClickListener, reaching
 * ChatActivity through parent.activity. Because the click has already written 1 and shown on, this
 * handler writes 2 back to the message and sends the message to the shared adapter. It also
 * restores the grey off icon and label, so a failed request leaves the screen at its previous
 * value.
 */
package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

class VideoRecvOnFailHandler extends Handler {
    final VideoRecvToggleClickListener parent;

    VideoRecvOnFailHandler(VideoRecvToggleClickListener listener) {
        super();
        parent = listener;
    }

    /**
     * Second handler of the turn-on request. It puts back video state 2, which the click had
     * replaced, passes it to updateMessagePermission, and shows off again.
     */
    public void handleMessage(Message message) {
        parent.activity.message.setIsVideoChatRecvPossible(2);
        // The adapter may be absent. In that case only this screen's message object and views are
        // updated.
        if (AppData.getInstance().getAdapter() != null) AppData.getInstance().getAdapter().updateMessagePermission(parent.activity.message);
        parent.activity.ivRecvVideo.setImageResource(R.drawable.menu_02_selector);
        parent.activity.tvRecvVideo.setTextColor(parent.activity.getResources().getColor(R.color.color_222222));
        parent.activity.tvRecvVideo.setText(parent.activity.getString(R.string.off));
    }
}
