/*
 * Hands each message to the host activity's showErrorDialog; the cast requires the fragment to be
 * attached to a BaseActivity.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.BaseActivity;

class VideoErrorDialogHandler extends Handler {
    final VideoFragment fragment;
    
    VideoErrorDialogHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        ((BaseActivity)fragment.getActivity()).showErrorDialog(msg);
    }
}
