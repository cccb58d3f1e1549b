/*
 * Toggles the chat screen's message-receive switch for the current target user. A tap flips the
 * message state and the menu at once, then API.messageRecvConfirm sends the new value together
 * with a pair of handlers built from this listener.
 */
package com.mobile.viting.chat;

import android.view.View;

import com.mobile.viting.API;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

class MessageRecvToggleClickListener implements View.OnClickListener {
    final ChatActivity activity;

    MessageRecvToggleClickListener(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    /**
     * 1 is shown as on and 2 as off. The UI flips before the request is sent, and the paired
     * handlers either keep the new value or put back the old one. Any other value makes the tap do
     * nothing.
     */
    public void onClick(View view) {
        // Example: state 2 (off) becomes 1 and the menu shows on before any answer arrives. If
        // MessageRecvOnFailHandler runs, it puts 2 back.
        if (activity.message.getIsMessageRecvPossible().intValue() == 2) {
            activity.message.setIsMessageRecvPossible(1);
            activity.ivRecvMessage.setImageResource(R.drawable.menu_01_on);
            activity.tvRecvMessage.setTextColor(activity.getResources().getColor(R.color.color_ef5243));
            activity.tvRecvMessage.setText(activity.getString(R.string.on));
            // The request carries the new value (1 here, 2 below), matching the state already set
            // on the message.
            API.messageRecvConfirm(activity, AppData.getInstance().getUser().getUserSeq(),
                    activity.targetUser.getUserSeq(), 1, new MessageRecvOnHandler(this), new MessageRecvOnFailHandler(this));
        } else if (activity.message.getIsMessageRecvPossible().intValue() == 1) {
            // Example: state 1 (on) becomes 2 and the menu shows off. If MessageRecvOffFailHandler
            // runs, it puts 1 back.
            activity.message.setIsMessageRecvPossible(2);
            activity.ivRecvMessage.setImageResource(R.drawable.menu_01_selector);
            activity.tvRecvMessage.setTextColor(activity.getResources().getColor(R.color.color_222222));
            activity.tvRecvMessage.setText(activity.getString(R.string.off));
            API.messageRecvConfirm(activity, AppData.getInstance().getUser().getUserSeq(),
                    activity.targetUser.getUserSeq(), 2, new MessageRecvOffHandler(this), new MessageRecvOffFailHandler(this));
        }
    }
}
