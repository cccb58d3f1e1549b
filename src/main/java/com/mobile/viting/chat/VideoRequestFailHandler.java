/*
 * Error handler of the video request sent by VideoRequestClickListener. It turns ChatActivity's
 * btnVideo back on and passes the received message to the activity's showErrorDialog.
 */
package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

class VideoRequestFailHandler extends Handler {
    final VideoRequestClickListener parent;

    VideoRequestFailHandler(VideoRequestClickListener listener) {
        super();
        parent = listener;
    }

    /**
     * Error path. It must re-enable the button disabled on click, just as the success handler
     * does.
     */
    public void handleMessage(Message message) {
        parent.activity.btnVideo.setEnabled(true);
        parent.activity.showErrorDialog(message);
    }
}
