/*
 * On any message, finishes the VideoActivity singleton unless the fragment is detached or its
 * activity is already finishing.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

class ConversationEndHandler extends Handler {
    final VideoFragment fragment;
    
    ConversationEndHandler(VideoFragment fragment) {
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
