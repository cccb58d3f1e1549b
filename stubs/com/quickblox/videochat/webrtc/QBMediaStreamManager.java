// Stand-in for the QuickBlox SDK's media stream manager (com.quickblox.videochat.webrtc): holds a
// session's local audio track.
package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.view.QBRTCAudioTrack;

public class QBMediaStreamManager {

    private final QBRTCAudioTrack localAudioTrack = new QBRTCAudioTrack();

    QBMediaStreamManager() {
    }

    public QBRTCAudioTrack getLocalAudioTrack() {
        return localAudioTrack;
    }
}
