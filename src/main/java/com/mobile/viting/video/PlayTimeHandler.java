/*
 * Self-rescheduling tick: each message bumps the playTime of the activity selected by position,
 * shows it as mm:ss, and queues the next message 0 one second later.
 */
package com.mobile.viting.video;

import android.os.Handler;
import android.os.Message;

/** Counts the host's playTime up once a second while the call lasts (mode 2). */
class PlayTimeHandler extends Handler {
    final VideoFragment fragment;

    PlayTimeHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Leaving mode 2 ends the chain, because no next tick is queued.
        if (fragment.mode != 2) {
            return;
        }
        int playTime;
        if (fragment.position == -1) {
            playTime = ++RingActivity.getInstance().playTime;
        } else {
            playTime = ++VideoActivity.getInstance().playTime;
        }
        // Example: a playTime of 125 shows 02:05, and from 6000 seconds on the minutes take three
        // digits.
        fragment.tvPlayTime.setText(String.format("%02d:%02d", playTime / 60, playTime % 60));
        sendEmptyMessageDelayed(0, 1000);
    }
}
