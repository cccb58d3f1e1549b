/*
 * Toggles the local camera between state 1, shown as on, and state 2, shown as off. It tells the
 * server the new state for the current opponent, restyles the camera button and then calls
 * blurView.
 */
package com.mobile.viting.video;

import android.view.View;

import com.mobile.viting.R;
import com.mobile.viting.server.MasterSocket;

class CameraToggleClickListener implements View.OnClickListener {
    final VideoFragment fragment;
    CameraToggleClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // Any value other than 1 or 2 changes nothing here, though blurView still runs.
        if (fragment.videoMyCamera == 1) {
            fragment.videoMyCamera = 2;
            // Position -1 takes the opponent from RingActivity and any other position takes it
            // from VideoActivity; setVideoScreen gets the new state with that opponent's user
            // sequence.
            if(fragment.position == -1) {
                MasterSocket.setVideoScreen(2, RingActivity.getInstance().getOpponentUser().getUserSeq());
            } else {
                MasterSocket.setVideoScreen(2, VideoActivity.getInstance().getOpponentUser().getUserSeq());
            }
            fragment.ivConversationCamera.setAlpha(0.5f);
            fragment.tvConversationCamera.setTextColor(fragment.getResources().getColor(R.color.color_50_white));
            fragment.tvConversationCamera.setText(fragment.getString(R.string.off));
        } else if (fragment.videoMyCamera == 2) {
            fragment.videoMyCamera = 1;
            if(fragment.position == -1) {
                MasterSocket.setVideoScreen(1, RingActivity.getInstance().getOpponentUser().getUserSeq());
            } else {
                MasterSocket.setVideoScreen(1, VideoActivity.getInstance().getOpponentUser().getUserSeq());
            }
            fragment.ivConversationCamera.setAlpha(1f);
            fragment.tvConversationCamera.setTextColor(fragment.getResources().getColor(R.color.color_ffffff));
            fragment.tvConversationCamera.setText(fragment.getString(R.string.on));
        }
        fragment.blurView();
    }
}
