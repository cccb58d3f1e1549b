package com.mobile.viting.chat;

import android.content.DialogInterface;

import com.mobile.viting.API;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;

class ChatActivity$16$1 implements android.content.DialogInterface.OnDismissListener {
    final CommonAlertDialog commonAlertDialog;
    final ChatActivity$16 parent;

    ChatActivity$16$1(ChatActivity$16 chatactivity_16, CommonAlertDialog commonalertdialog) {
        super();
        parent = chatactivity_16;
        commonAlertDialog = commonalertdialog;
    }

    /**
     * This runs on every dismissal, including back presses and outside taps. The report request is
     * sent only when isOk() is true.
     */
    public void onDismiss(DialogInterface dialoginterface) {
        if (commonAlertDialog.isOk()) {
            API.userReport(parent.activity, AppData.getInstance().getUser().getUserSeq(),
                    parent.activity.targetUser.getUserSeq(), 2, null, null,
                    new ChatActivity$16$1$1(this), new ChatActivity$16$1$2(this));
        }
    }
}
