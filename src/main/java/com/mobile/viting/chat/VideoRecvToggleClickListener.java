/*
 * Click listener for the chat screen's video-receive toggle. It reads the activity message's video
 * state, flips it between 1 and 2 at once, updates the icon and label, and sends
 * API.videoChatRecvConfirm with the new value. Each request gets a success and failure handler
 * built with this listener, so both can reach the same ChatActivity. Only those handlers update
 * the shared adapter, and only the failure handlers undo the flip.
 */
package com.mobile.viting.chat;

import android.view.View;

import com.mobile.viting.API;
import com.mobile.viting.R;
import com.mobile.viting.data.AppData;

class VideoRecvToggleClickListener implements View.OnClickListener {
    final ChatActivity activity;

    VideoRecvToggleClickListener(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    /**
     * 1 is shown as on and 2 as off. The UI flips before the request is sent, and the paired
     * handlers either keep the new value or put back the old one. Any other value makes the tap do
     * nothing.
     */
    public void onClick(View view) {
        // The state must not be null here, because intValue is called on it before either
        // comparison.
        if (activity.message.getIsVideoChatRecvPossible().intValue() == 2) {
            // Example: the state is 2, so the tap writes 1 and shows the red on look.
            // VideoRecvOnHandler then keeps 1, or VideoRecvOnFailHandler writes 2 back.
            activity.message.setIsVideoChatRecvPossible(1);
            activity.ivRecvVideo.setImageResource(R.drawable.menu_02_on);
            activity.tvRecvVideo.setTextColor(activity.getResources().getColor(R.color.color_ef5243));
            activity.tvRecvVideo.setText(activity.getString(R.string.on));
            // The request carries the new value (1 here, 2 below), matching the state already set
            // on the message.
            API.videoChatRecvConfirm(activity, AppData.getInstance().getUser().getUserSeq(),
                    activity.targetUser.getUserSeq(), 1, new VideoRecvOnHandler(this), new VideoRecvOnFailHandler(this));
        } else if (activity.message.getIsVideoChatRecvPossible().intValue() == 1) {
            // Example: the state is 1, so the tap writes 2 and shows the grey off look.
            // VideoRecvOffHandler then keeps 2, or VideoRecvOffFailHandler writes 1 back.
            activity.message.setIsVideoChatRecvPossible(2);
            activity.ivRecvVideo.setImageResource(R.drawable.menu_02_selector);
            activity.tvRecvVideo.setTextColor(activity.getResources().getColor(R.color.color_222222));
            activity.tvRecvVideo.setText(activity.getString(R.string.off));
            API.videoChatRecvConfirm(activity, AppData.getInstance().getUser().getUserSeq(),
                    activity.targetUser.getUserSeq(), 2, new VideoRecvOffHandler(this), new VideoRecvOffFailHandler(this));
        }
    }
}
