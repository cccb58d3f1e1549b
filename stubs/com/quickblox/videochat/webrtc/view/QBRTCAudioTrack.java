// Stand-in for the QuickBlox SDK's QBRTCAudioTrack (com.quickblox.videochat.webrtc.view): an audio
// track that can be switched on and off (the microphone of a call).
package com.quickblox.videochat.webrtc.view;

public class QBRTCAudioTrack {

    private boolean enabled = true;

    public QBRTCAudioTrack() {
    }

    public void setEnabled(boolean enabled) {
        // The flag is only stored here, while in the SDK disabling the track mutes it.
        this.enabled = enabled;
    }
}
