/*
 * First handler of the request to turn message receiving off. It sets state 2 on the chat's
 * message and updates the list row when AppData holds an adapter. It then shows the menu's off
 * icon, dark color and label.
 */
package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

class MessageRecvOffHandler extends Handler {
    final MessageRecvToggleClickListener parent;

    MessageRecvOffHandler(MessageRecvToggleClickListener listener) {
        super();
        parent = listener;
    }

    /**
     * First handler of the turn-off request. It keeps state 2, which the click set in advance,
     * passes the message to the adapter's updateMessagePermission, and shows off.
     */
    public void handleMessage(Message message) {
        parent.activity.message.setIsMessageRecvPossible(2);
        // updateMessagePermission also copies the video switch, the report flag and the unread
        // count from this message into the row.
        if (AppData.getInstance().getAdapter() != null) AppData.getInstance().getAdapter().updateMessagePermission(parent.activity.message);
        parent.activity.ivRecvMessage.setImageResource(R.drawable.menu_01_selector);
        parent.activity.tvRecvMessage.setTextColor(parent.activity.getResources().getColor(R.color.color_222222));
        parent.activity.tvRecvMessage.setText(parent.activity.getString(R.string.off));
    }
}
