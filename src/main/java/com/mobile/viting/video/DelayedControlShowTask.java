/*
 * After the one-second delay, shows the top control container, but only if the fragment's mode is
 * 2 at that moment.
 */
package com.mobile.viting.video;

import android.view.View;

class DelayedControlShowTask implements Runnable {
    final DelayedControlShowRunnable runnable;
    
    DelayedControlShowTask(DelayedControlShowRunnable runnable) {
        this.runnable = runnable;
    }
    
    @Override
    public void run() {
        if (runnable.fragment.mode == 2) {
            runnable.fragment.conversationControlTopContainer.setVisibility(View.VISIBLE);    
        }
    }
}
