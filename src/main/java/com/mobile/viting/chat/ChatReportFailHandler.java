/*
 * Second handler of the report request. msg.obj must hold a JSONObject, since
 * showErrorDialog(Message) casts it before reading errmsg.
 */
package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;

class ChatReportFailHandler extends Handler {
    final ChatReportDismissListener parent;

    ChatReportFailHandler(ChatReportDismissListener listener) {
        super();
        parent = listener;
    }

    /**
     * The report flag stays 0 here, so the user can try reporting again.
     */
    public void handleMessage(Message message) {
        parent.parent.activity.showErrorDialog(message);
    }
}
