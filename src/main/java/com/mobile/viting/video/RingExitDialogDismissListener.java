/*
 * After the RingActivity exit dialog closes, ends the call only when the user confirmed, setting
 * isOnBack before hangUpCurrentSession runs. Any other dismissal does nothing.
 */
package com.mobile.viting.video;

import android.content.DialogInterface;

class RingExitDialogDismissListener implements DialogInterface.OnDismissListener {
    final VideoFragment fragment;
    
    RingExitDialogDismissListener(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (RingActivity.getInstance().exitDialog.isOk()) {
            RingActivity.getInstance().isOnBack = true;
            RingActivity.getInstance().hangUpCurrentSession();
        }
    }
}
