// Stand-in for the QuickBlox SDK's QBRTCTypes (com.quickblox.videochat.webrtc): the kind of call.
package com.quickblox.videochat.webrtc;

public class QBRTCTypes {

    /**
     * Only the video type exists here; the SDK also has QB_CONFERENCE_TYPE_AUDIO.
     */
    public enum QBConferenceType {
        QB_CONFERENCE_TYPE_VIDEO
    }
}
