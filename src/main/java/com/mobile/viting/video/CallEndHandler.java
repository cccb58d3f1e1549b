/*
 * Finishes the VideoActivity singleton when a message arrives, but only while this fragment is
 * still attached to an activity that is not already finishing.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class CallEndHandler extends Handler {
    final VideoFragment fragment;
    
    CallEndHandler(VideoFragment fragment) {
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
