/*
 * First handler of the request to turn message receiving on. It sets state 1 on the chat's message
 * and updates the list row when AppData holds an adapter. It then shows the menu's on icon,
 * highlight color and label.
 */
package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

class MessageRecvOnHandler extends Handler {
    final MessageRecvToggleClickListener parent;

    MessageRecvOnHandler(MessageRecvToggleClickListener listener) {
        super();
        parent = listener;
    }

    /**
     * First handler of the turn-on request. It keeps state 1, which the click set in advance,
     * passes the message to the adapter's updateMessagePermission, and shows on.
     */
    public void handleMessage(Message message) {
        parent.activity.message.setIsMessageRecvPossible(1);
        // The row is found by targetUserSeq. If the conversation is not in the list, the adapter
        // ignores the update.
        if (AppData.getInstance().getAdapter() != null) AppData.getInstance().getAdapter().updateMessagePermission(parent.activity.message);
        parent.activity.ivRecvMessage.setImageResource(R.drawable.menu_01_on);
        parent.activity.tvRecvMessage.setTextColor(parent.activity.getResources().getColor(R.color.color_ef5243));
        parent.activity.tvRecvMessage.setText(parent.activity.getString(R.string.on));
    }
}
