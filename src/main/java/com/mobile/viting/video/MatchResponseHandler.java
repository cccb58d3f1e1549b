/*
 * Parses the match reply, given as JSON text in msg.obj, into a VideoChatMatchResponse with Gson
 * and copies its video chat pass count onto the stored user.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mobile.viting.data.AppData;
import com.mobile.viting.response.VideoChatMatchResponse;

class MatchResponseHandler extends Handler {
    final VideoFragment fragment;

    MatchResponseHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        Gson gson = new Gson();
        VideoChatMatchResponse response = gson.fromJson(msg.obj.toString(), VideoChatMatchResponse.class);
        // A reply without the pass count leaves the user's current value as it is rather than
        // overwriting it with null.
        if (response.getVideoChatPassCount() != null) {
            AppData.getInstance().getUser().setVideoChatPassCount(response.getVideoChatPassCount());
        }
    }
}
