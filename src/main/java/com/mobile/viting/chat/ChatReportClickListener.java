/*
 * Handles a tap on the chat screen's report menu using the conversation's report flag in
 * ChatActivity. An unreported conversation gets a confirmation dialog, and a reported one gets a
 * toast.
 */
package com.mobile.viting.chat;

import android.view.View;
import android.widget.Toast;

import com.mobile.viting.R;
import com.mobile.viting.dialog.CommonAlertDialog;

class ChatReportClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatReportClickListener(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    /**
     * Report state 0 means not yet reported, and any other value only shows a toast. The flag
     * changes only when ChatReportHandler runs, so the dialog stays reachable until then.
     */
    public void onClick(View view) {
        if (activity.message.getIsReport().intValue() == 0) {
            CommonAlertDialog commonalertdialog = new CommonAlertDialog(activity, activity.getString(R.string.dialog_button_3),
                    activity.getString(R.string.dialog_view_29), activity.getString(R.string.dialog_button_2),
                    activity.getString(R.string.dialog_button_3));
            // The request is started from the dismiss listener, not from a button click. That
            // listener checks isOk to tell a confirmation apart from any other way of closing the
            // dialog.
            commonalertdialog.setOnDismissListener(new ChatReportDismissListener(this, commonalertdialog));
            commonalertdialog.setRightBtnWhite();
            commonalertdialog.show();
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.toast_1), Toast.LENGTH_SHORT).show();
        }
    }
}
