/*
 * Shows the pass dialog when the fragment is in mode 1, and wires its outcome to
 * PassedDialogDismissListener.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.dialog.VideoPassedDialog;

/** 통과 유무 체크 */
class PassedDialogHandler extends Handler {
    final VideoFragment fragment;
    
    PassedDialogHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both confirmation flags are cleared before the attachment check, so they are reset even
        // when the fragment is detached and nothing else runs.
        fragment.isCVideoUserConfirm = false;
        fragment.isCUserConfirm = false;
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        if (fragment.mode == 1) {
            // The dialog is created once and kept on the fragment; later messages reuse it and
            // only replace its dismiss listener.
            if (fragment.passedDialog == null) {
                fragment.passedDialog = new VideoPassedDialog(fragment.getActivity());    
            }
            fragment.passedDialog.setOnDismissListener(new PassedDialogDismissListener(this));
            if (VideoActivity.getInstance().opponentsUser.isBlind()) {
                fragment.passedDialog.setBlindMode();
            }
            if(!fragment.passedDialog.isShowing()) {
                fragment.passedDialog.show();
            }
        }
    }
}
