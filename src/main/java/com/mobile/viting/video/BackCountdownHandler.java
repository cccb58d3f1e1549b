/*
 * Drives a back-press countdown on the exit button. Each message shows the current count, lowers
 * it by one, then either ends the call or schedules the next tick one second later.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

import com.mobile.viting.R;

class BackCountdownHandler extends Handler {
    
    final VideoFragment fragment;
    
    BackCountdownHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        fragment.tvConversationExit.setBackgroundResource(R.drawable.red_circle);
        fragment.tvConversationExit.setText(String.valueOf(fragment.backCount));
        // The count is shown before it is lowered, so backCount 3 gives ticks showing 3, 2 and 1;
        // the tick showing 1 drops the count to 0 and ends the call in that same tick.
        fragment.backCount--;
        if (fragment.backCount <= 0) {
            // Position -1 ends the call through RingActivity; other positions go through
            // VideoActivity.
            if (fragment.position == -1) {
                RingActivity.getInstance().isOnBack = true;
                RingActivity.getInstance().hangUpCurrentSession();
            } else {
                if (fragment.isCVideoUserConfirm) {
                    VideoActivity.getInstance().finish();
                } else {
                    VideoActivity.getInstance().isOnBack = true;
                    VideoActivity.getInstance().hangUpCurrentSession();
                }   
            }
        } else {
            fragment.backpressHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
