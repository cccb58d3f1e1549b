/*
 * Second step of reporting. When the confirmation dialog closes with isOk true, it sends a report
 * of the chat's target user by the signed-in user, with 2 as the report argument and no other
 * details. The result goes to ChatReportHandler or ChatReportFailHandler.
 */
package com.mobile.viting.chat;

import android.content.DialogInterface;

import com.mobile.viting.API;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;

class ChatReportDismissListener implements DialogInterface.OnDismissListener {
    final CommonAlertDialog commonAlertDialog;
    /**
     * Kept so the handlers can reach the chat activity as parent.parent.activity.
     */
    final ChatReportClickListener parent;

    ChatReportDismissListener(ChatReportClickListener listener, CommonAlertDialog commonalertdialog) {
        super();
        parent = listener;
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
                    new ChatReportHandler(this), new ChatReportFailHandler(this));
        }
    }
}
