/*
 * Click listener for the chat screen's video button. It disables the button and calls
 * API.videoChatRequest with the current and target user sequences. VideoRequestHandler and
 * VideoRequestFailHandler receive this listener so they can reach the same ChatActivity and enable
 * the button again.
 */
package com.mobile.viting.chat;

import android.view.View;

import com.mobile.viting.API;
import com.mobile.viting.data.AppData;

class VideoRequestClickListener implements View.OnClickListener {
    final ChatActivity activity;

    VideoRequestClickListener(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    public void onClick(View view) {
        // The button stays disabled until one of the two handlers runs, so repeated taps cannot
        // send duplicate video chat requests.
        activity.btnVideo.setEnabled(false);
        API.videoChatRequest(activity, AppData.getInstance().getUser().getUserSeq(),
                activity.targetUser.getUserSeq(), new VideoRequestHandler(this), new VideoRequestFailHandler(this));
    }
}
