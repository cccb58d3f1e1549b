/*
 * Builds and shows the report confirmation dialog for a RingActivity call, with its title tinted
 * and its right button styled white.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;
import com.mobile.viting.dialog.CommonAlertDialog;

class RingReportDialogHandler extends Handler {
    final VideoFragment fragment;
    
    RingReportDialogHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        CommonAlertDialog commonAlertDialog = 
            new CommonAlertDialog(fragment.getActivity(), 
                fragment.getString(R.string.dialog_button_3),
                fragment.getString(R.string.dialog_view_20),
                fragment.getString(R.string.dialog_button_2), 
                fragment.getString(R.string.dialog_button_10));
        // The listener receives the dialog itself so it can read isOk after the dialog closes;
        // every dismissal, confirmed or not, goes through that listener.
        commonAlertDialog.setOnDismissListener(new RingReportDismissListener(this, commonAlertDialog));
        commonAlertDialog.setTitleColor(fragment.getResources().getColor(R.color.color_e94b3c));
        commonAlertDialog.setRightBtnWhite();
        commonAlertDialog.show();
    }
}
