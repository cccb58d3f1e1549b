/*
 * Passes each message to the host activity's showErrorDialog; the host must be a BaseActivity for
 * the cast to work.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.BaseActivity;

class ErrorDialogHandler extends Handler {
    final VideoFragment fragment;
    
    ErrorDialogHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        ((BaseActivity)fragment.getActivity()).showErrorDialog(msg);
    }
}
