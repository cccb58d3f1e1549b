/*
 * Records a report on the RingActivity opponent whenever the report dialog closes, then hangs up
 * only if the user confirmed.
 */
package com.mobile.viting.video;

import android.content.DialogInterface;

import com.mobile.viting.dialog.CommonAlertDialog;

class RingReportDismissListener implements DialogInterface.OnDismissListener {
    final RingReportDialogHandler handler;
    final CommonAlertDialog commonAlertDialog;
    
    RingReportDismissListener(RingReportDialogHandler handler, CommonAlertDialog commonAlertDialog) {
        this.handler = handler;
        this.commonAlertDialog = commonAlertDialog;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal marks the opponent reported and raises the count by one, for example from
        // 4 to 5; the label shows the count read back from the user.
        RingActivity.getInstance().getOpponentUser().setIsReport(1);
        int reportCount = RingActivity.getInstance().getOpponentUser().getReportCount()+1;
        RingActivity.getInstance().getOpponentUser().setReportCount(reportCount);
        handler.fragment.tvConversationReportCount.setText(String.valueOf(RingActivity.getInstance().getOpponentUser().getReportCount()));
        
        // Only the confirm button ends the call, with isOnBack set before hangUpCurrentSession.
        if (commonAlertDialog.isOk()) {
            RingActivity.getInstance().isOnBack = true;
            RingActivity.getInstance().hangUpCurrentSession();
        }
    }
}
