package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

class ChatActivity$13$2 extends Handler {
    final ChatActivity$13 parent;

    ChatActivity$13$2(ChatActivity$13 chatactivity_13) {
        super();
        parent = chatactivity_13;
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
