// Stand-in for the QuickBlox SDK's QBRTCSignalException (com.quickblox.videochat.webrtc.exception):
// a signaling packet that could not be sent.
package com.quickblox.videochat.webrtc.exception;

public class QBRTCSignalException extends Exception {

    public QBRTCSignalException(String message) {
        super(message);
    }
}
