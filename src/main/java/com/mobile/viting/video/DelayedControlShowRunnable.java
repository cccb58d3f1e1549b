/*
 * Defers showing the top conversation controls: each run creates a Handler on the calling thread's
 * looper and posts a DelayedControlShowTask one second later.
 */
package com.mobile.viting.video;

import android.os.Handler;

class DelayedControlShowRunnable implements Runnable {
    
    final VideoFragment fragment;
    
    DelayedControlShowRunnable(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        Handler handler = new Handler();
        handler.postDelayed(new DelayedControlShowTask(this), 1000);
    }
}
