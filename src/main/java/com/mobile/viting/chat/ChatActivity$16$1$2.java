package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

class ChatActivity$16$1$2 extends Handler {
    final ChatActivity$16$1 parent;

    ChatActivity$16$1$2(ChatActivity$16$1 chatactivity_16_1) {
        super();
        parent = chatactivity_16_1;
    }

    /**
     * The report flag stays 0 here, so the user can try reporting again.
     */
    public void handleMessage(Message message) {
        parent.parent.activity.showErrorDialog(message);
    }
}
