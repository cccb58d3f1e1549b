/*
 * VideoView that keeps a mute flag and applies it to its MediaPlayer. mute and unmute may change
 * the flag at any time, and setVolume applies it once onPrepared has supplied the player.
 */
package com.mobile.viting.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * VideoView whose sound can be turned off and on again while it plays.
 */
class MuteVideoView extends VideoView implements MediaPlayer.OnPreparedListener {
    MediaPlayer mediaPlayer;
    boolean isMute = false;

    MuteVideoView(Context context) {
        super(context);
        setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Stored so that later mute or unmute calls can reach it; a flag set before preparation
        // takes effect here.
        mediaPlayer = mp;
        setVolume();
    }

    public void mute() {
        isMute = true;
        setVolume();
    }

    public void unmute() {
        isMute = false;
        setVolume();
    }

    final void setVolume() {
        if (mediaPlayer != null) {
            float volume = isMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
