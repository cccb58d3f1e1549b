package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.data.AppData;

/**
 * Runs after the random delay and applies the same rule: the smaller qKey starts the call (no call
 * while either qKey is missing), then both sides arm the 30 second wait.
 */
class MatchConfirmCallHandler extends Handler {
    final MatchConfirmHandler handler; 
    MatchConfirmCallHandler(MatchConfirmHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (AppData.getInstance().getUser().getqKey() != null && VideoActivity.getInstance().getOpponentUser().getqKey() != null
                && AppData.getInstance().getUser().getqKey() < VideoActivity.getInstance().getOpponentUser().getqKey()) {
            VideoActivity.getInstance().sessionStartCall();
        }
        handler.fragment.waitingHandler.sendEmptyMessageDelayed(0, 30000L);
    }
}
