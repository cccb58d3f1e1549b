/*
 * Success handler of the in-chat video request, reaching ChatActivity through parent.activity. It
 * branches on the status: "1" sends chat message type 3 over MasterSocket and, when an RTC client
 * exists, opens RingActivity as the caller. "5" asks the activity to recheck purchases, and "6"
 * shows a single-button alert. Unlike the outgoing call screen, it never closes the chat screen.
 */
package com.mobile.viting.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mobile.viting.R;
import com.mobile.viting.data.AppData;
import com.mobile.viting.dialog.CommonAlertDialog;
import com.mobile.viting.server.MasterSocket;
import com.mobile.viting.video.RingActivity;

import org.json.JSONObject;

/**
 * Success handler for the video chat request. It expects a JSONObject with a "status" string in
 * message.obj.
 */
class VideoRequestHandler extends Handler {
    final VideoRequestClickListener parent;

    VideoRequestHandler(VideoRequestClickListener listener) {
        super();
        parent = listener;
    }

    public void handleMessage(Message message) {
        // The button is re-enabled first, so it recovers whatever the status is and even if
        // parsing throws.
        parent.activity.btnVideo.setEnabled(true);
        // If obj is not a JSONObject, this cast throws outside the try, so the catch below does
        // not cover it.
        JSONObject jsonobject = (JSONObject) message.obj;
        try {
            // A missing "status" key or a null message.obj throws, and the exception is caught
            // below.
            String status = jsonobject.getString("status");
            if (status.equals("1")) {
                // The message has type 3 and an empty text, the same call that the outgoing call
                // screen makes before ringing.
                MasterSocket.messageSend(parent.activity.targetUser.getUserSeq(), "", 3, null, null, null);
                // For status "1" the socket message is sent even when no RTC client exists. In
                // that case only a toast is shown instead of opening the ringing screen.
                if (AppData.getInstance().getRtcClient() != null) {
                    Intent intent = new Intent(parent.activity, RingActivity.class);
                    // The "caller" extra set to true starts RingActivity on the calling side, with
                    // the target user passed along.
                    intent.putExtra("caller", true);
                    intent.putExtra("targetUser", parent.activity.targetUser);
                    parent.activity.startActivity(intent);
                } else {
                    Toast.makeText(parent.activity, parent.activity.getString(R.string.video_3), Toast.LENGTH_SHORT).show();
                }
            }
            // Status "5" rechecks purchased items with false, and "6" shows a single-button alert.
            // Any other status does nothing more.
            if (status.equals("5")) {
                parent.activity.checkPurchaseItem(false);
            }
            if (status.equals("6")) {
                CommonAlertDialog commonalertdialog = new CommonAlertDialog(
                        parent.activity, parent.activity.getString(R.string.app_name),
                        parent.activity.getString(R.string.dialog_view_61),
                        parent.activity.getString(R.string.dialog_button_2),
                        parent.activity.getString(R.string.dialog_button_1));
                commonalertdialog.setShowCancelBtn(false);
                commonalertdialog.show();
                return;
            }
        } catch (Exception exception) {
            // The failure is only printed, and the button was already re-enabled above, so the
            // chat screen stays usable.
            exception.printStackTrace();
            return;
        }
    }
}
