// Stand-in for the QuickBlox SDK's QBRTCException (com.quickblox.videochat.webrtc.exception): a call error.
package com.quickblox.videochat.webrtc.exception;

public class QBRTCException extends Exception {

    public QBRTCException(String message) {
        super(message);
    }
}
