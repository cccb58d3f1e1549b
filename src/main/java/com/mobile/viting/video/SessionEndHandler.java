/*
 * Finishes the VideoActivity singleton when a message arrives, unless the fragment has no activity
 * or that activity is already finishing.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class SessionEndHandler extends Handler {
    final VideoFragment fragment;
    
    SessionEndHandler(VideoFragment fragment) {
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
