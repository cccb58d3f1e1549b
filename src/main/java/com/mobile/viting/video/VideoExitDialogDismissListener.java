/*
 * When VideoActivity's exit dialog closes with confirmation, sets isOnBack and leaves the call. It
 * finishes the activity directly if isCVideoUserConfirm is set and otherwise hangs up the current
 * session; other dismissals do nothing.
 */
package com.mobile.viting.video;

import android.content.DialogInterface;

class VideoExitDialogDismissListener implements DialogInterface.OnDismissListener {
    final VideoFragment fragment;
    
    VideoExitDialogDismissListener(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (VideoActivity.getInstance().exitDialog.isOk()) {
            VideoActivity.getInstance().isOnBack = true;
            if (fragment.isCVideoUserConfirm) {
                VideoActivity.getInstance().finish();
            } else {
                VideoActivity.getInstance().hangUpCurrentSession();
            }
        }
    }
}
