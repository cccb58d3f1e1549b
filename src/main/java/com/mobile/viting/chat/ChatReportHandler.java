/*
 * First handler of the report request. It reaches ChatActivity through the dismiss and click
 * listeners, sets the report flag, and switches the report menu's icon, color and label to their
 * reported look, then confirms with a toast.
 */
package com.mobile.viting.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mobile.viting.R;

class ChatReportHandler extends Handler {
    final ChatReportDismissListener parent;

    ChatReportHandler(ChatReportDismissListener listener) {
        super();
        parent = listener;
    }

    /**
     * The message is marked reported (1) only when this handler runs. From then on, the click
     * handler answers taps with a toast instead of the confirmation dialog.
     */
    public void handleMessage(Message message) {
        parent.parent.activity.message.setIsReport(1);
        parent.parent.activity.ivReport.setImageResource(R.drawable.menu_03_on);
        parent.parent.activity.tvReport.setTextColor(parent.parent.activity.getResources().getColor(R.color.color_ef5243));
        parent.parent.activity.tvReport.setText(parent.parent.activity.getString(R.string.reported));
        // The toast uses the application context, so it is not tied to the activity window.
        Toast.makeText(parent.parent.activity.getApplicationContext(), parent.parent.activity.getString(R.string.dialog_view_30), Toast.LENGTH_SHORT).show();
    }
}
