// Stand-in for the QuickBlox SDK's QBSignalingSpec (com.quickblox.videochat.webrtc): the signaling
// commands a session sends to the other user.
package com.quickblox.videochat.webrtc;

public class QBSignalingSpec {

    public enum QBSignalCMD {
        CALL, ACCEPT, REJECT, HANG_UP
    }
}
