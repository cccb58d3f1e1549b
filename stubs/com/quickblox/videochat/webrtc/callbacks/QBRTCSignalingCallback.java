// Stand-in for the QuickBlox SDK's QBRTCSignalingCallback (com.quickblox.videochat.webrtc.callbacks):
// whether each signaling packet of a session reached the other user.
package com.quickblox.videochat.webrtc.callbacks;

import com.quickblox.videochat.webrtc.QBSignalingSpec;
import com.quickblox.videochat.webrtc.exception.QBRTCSignalException;

public interface QBRTCSignalingCallback {

    void onSuccessSendingPacket(QBSignalingSpec.QBSignalCMD command, Integer userId);

    void onErrorSendingPacket(QBSignalingSpec.QBSignalCMD command, Integer userId, QBRTCSignalException exception);
}
