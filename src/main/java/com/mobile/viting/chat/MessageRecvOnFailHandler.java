/*
 * Second handler of the request to turn message receiving on. It restores state 2 on the chat's
 * message and updates the list row when AppData holds an adapter. It then returns the menu to its
 * off icon, dark color and label.
 */
package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

class MessageRecvOnFailHandler extends Handler {
    final MessageRecvToggleClickListener parent;

    MessageRecvOnFailHandler(MessageRecvToggleClickListener listener) {
        super();
        parent = listener;
    }

    /**
     * Second handler of the turn-on request. It puts back state 2, which the click had replaced,
     * passes it to updateMessagePermission, and shows off again.
     */
    public void handleMessage(Message message) {
        parent.activity.message.setIsMessageRecvPossible(2);
        // The same message also carries its unread count into the row, where a count of -1 is
        // shown as 0.
        if (AppData.getInstance().getAdapter() != null) AppData.getInstance().getAdapter().updateMessagePermission(parent.activity.message);
        parent.activity.ivRecvMessage.setImageResource(R.drawable.menu_01_selector);
        parent.activity.tvRecvMessage.setTextColor(parent.activity.getResources().getColor(R.color.color_222222));
        parent.activity.tvRecvMessage.setText(parent.activity.getString(R.string.off));
    }
}
