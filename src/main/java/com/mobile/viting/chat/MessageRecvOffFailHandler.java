/*
 * Second handler of the request to turn message receiving off. It restores state 1 on the chat's
 * message and updates the conversation list row when AppData holds an adapter. It then returns the
 * menu to its on icon, highlight color and label.
 */
package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

class MessageRecvOffFailHandler extends Handler {
    final MessageRecvToggleClickListener parent;

    MessageRecvOffFailHandler(MessageRecvToggleClickListener listener) {
        super();
        parent = listener;
    }

    /**
     * Second handler of the turn-off request. It puts back state 1, which the click had replaced,
     * passes it to updateMessagePermission, and shows on again.
     */
    public void handleMessage(Message message) {
        parent.activity.message.setIsMessageRecvPossible(1);
        // If AppData holds no adapter, only this screen is restored and the list row is left as it
        // was.
        if (AppData.getInstance().getAdapter() != null) AppData.getInstance().getAdapter().updateMessagePermission(parent.activity.message);
        parent.activity.ivRecvMessage.setImageResource(R.drawable.menu_01_on);
        parent.activity.tvRecvMessage.setTextColor(parent.activity.getResources().getColor(R.color.color_ef5243));
        parent.activity.tvRecvMessage.setText(parent.activity.getString(R.string.on));
    }
}
