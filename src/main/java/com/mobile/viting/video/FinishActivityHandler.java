/*
 * Finishes the VideoActivity singleton on every message, ignoring its content and without checking
 * whether the fragment is still attached.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/** activity 종료 */
class FinishActivityHandler extends Handler {
    final VideoFragment fragment;
    FinishActivityHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        VideoActivity.getInstance().finish();
    }
}
