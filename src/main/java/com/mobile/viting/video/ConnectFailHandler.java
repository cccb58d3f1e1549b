/*
 * Reports a connection failure to whichever activity owns the call: RingActivity when the
 * fragment's position is -1, VideoActivity otherwise. The message content is ignored.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/** 연결 실패시 처리 */
class ConnectFailHandler extends Handler {
    final VideoFragment fragment;
    
    ConnectFailHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if(fragment.position == -1) {
            RingActivity.getInstance().onConnectedFail();
        } else {
            VideoActivity.getInstance().onConnectedFail();
        }
    }
}
