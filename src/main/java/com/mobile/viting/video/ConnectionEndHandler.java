/*
 * Finishes the VideoActivity singleton on any message, returning early when the fragment has no
 * activity or its activity is already finishing.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class ConnectionEndHandler extends Handler {
    final VideoFragment fragment;
    
    ConnectionEndHandler(VideoFragment fragment) {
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
