/*
 * Records a report on the VideoActivity opponent whenever the report dialog closes, and leaves the
 * call only when the user confirmed.
 */
package com.mobile.viting.video;

import android.content.DialogInterface;

import com.mobile.viting.dialog.CommonAlertDialog;

class VideoReportDismissListener implements DialogInterface.OnDismissListener {
    final VideoReportDialogHandler handler;
    final CommonAlertDialog commonAlertDialog;
    
    VideoReportDismissListener(VideoReportDialogHandler handler, CommonAlertDialog commonAlertDialog) {
        this.handler = handler;
        this.commonAlertDialog = commonAlertDialog;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal marks the opponent reported and adds one to the count, for example from
        // 2 to 3; the label shows the value read back from the user.
        VideoActivity.getInstance().getOpponentUser().setIsReport(1);
        int reportCount = VideoActivity.getInstance().getOpponentUser().getReportCount()+1;
        VideoActivity.getInstance().getOpponentUser().setReportCount(reportCount);
        handler.fragment.tvConversationReportCount.setText(String.valueOf(VideoActivity.getInstance().getOpponentUser().getReportCount()));
        
        // On confirmation, isOnBack is set first; with isCVideoUserConfirm set the activity
        // finishes directly, otherwise the current session is hung up.
        if (commonAlertDialog.isOk()) {
            
            VideoActivity.getInstance().isOnBack = true;
            if (handler.fragment.isCVideoUserConfirm) {
                VideoActivity.getInstance().finish();
            } else {
                VideoActivity.getInstance().hangUpCurrentSession();
            }
        }
    }
}
