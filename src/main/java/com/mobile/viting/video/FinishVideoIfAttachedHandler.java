/*
 * Finishes the VideoActivity singleton on a message, returning early when the fragment is detached
 * or its activity is already finishing, so a late message does nothing.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/** activity 종료 */
class FinishVideoIfAttachedHandler extends Handler {
    final VideoFragment fragment;
    FinishVideoIfAttachedHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        VideoActivity.getInstance().finish();
    }
}
