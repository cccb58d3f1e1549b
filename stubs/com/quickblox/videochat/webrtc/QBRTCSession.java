// Stand-in for the QuickBlox SDK's QBRTCSession (com.quickblox.videochat.webrtc): one 1:1 video call
// as one user sees it. The caller's startCall either hands the call to the opponent's client in this
// process (a second session, same id, linked to this one) or, when there is none, lets the stand-in
// play the opponent and accept at once. Order of callbacks, all posted on the main Looper:
//   caller startCall: onLocalVideoTrackReceive; callee client: onReceiveNewSession
//   callee acceptCall: callee onLocalVideoTrackReceive; caller client onCallAcceptByUser; then on each
//     side onStartConnectToUser, onRemoteVideoTrackReceive (the other side's local track), onConnectedToUser
//   rejectCall / hangUp: the other side's client onCallRejectByUser / onReceiveHangUpFromUser; then on
//     each side client onSessionStartClose, onConnectionClosedForUser (when connected), client onSessionClosed
//   no accept or reject within ANSWER_TIME_INTERVAL: callee onUserNoActions, caller onUserNotAnswer, both close.
// A session is QB_RTC_SESSION_ACTIVE from the caller's startCall or the callee's acceptCall until it closes.
package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientVideoTracksCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSessionConnectionCallbacks;
import com.quickblox.videochat.webrtc.callbacks.QBRTCSignalingCallback;
import com.quickblox.videochat.webrtc.view.QBRTCVideoTrack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCSession {

    public enum QBRTCSessionState {
        QB_RTC_SESSION_NEW, QB_RTC_SESSION_ACTIVE, QB_RTC_SESSION_CLOSED
    }

    static final long ANSWER_TIME_INTERVAL = 60000;

    private static int sessionCount;

    private final QBRTCClient client;
    private final String sessionId;
    private final Integer userId;
    private final Integer remoteUserId;
    private final boolean incoming;
    private Map<String, String> userInfo = new HashMap<>();
    private QBRTCSessionState state = QBRTCSessionState.QB_RTC_SESSION_NEW;
    private QBRTCSession peer;
    private boolean connected;
    private final QBMediaStreamManager mediaStreamManager = new QBMediaStreamManager();
    private final QBRTCVideoTrack localVideoTrack = new QBRTCVideoTrack();
    private final List<QBRTCSessionConnectionCallbacks> connectionCallbacks = new CopyOnWriteArrayList<>();
    private final List<QBRTCSignalingCallback> signalingCallbacks = new CopyOnWriteArrayList<>();
    private final List<QBRTCClientVideoTracksCallbacks> videoTrackCallbacks = new CopyOnWriteArrayList<>();
    private final Runnable noAnswer = new Runnable() {
        @Override
        public void run() {
            noAnswer();
        }
    };

    QBRTCSession(QBRTCClient client, String sessionId, Integer userId, Integer remoteUserId, boolean incoming) {
        this.client = client;
        this.sessionId = sessionId;
        this.userId = userId;
        this.remoteUserId = remoteUserId;
        this.incoming = incoming;
    }

    static synchronized String nextSessionId() {
        return "session-" + (++sessionCount);
    }

    public String getSessionID() {
        return sessionId;
    }

    public QBRTCSessionState getState() {
        return state;
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public QBMediaStreamManager getMediaStreamManager() {
        return mediaStreamManager;
    }

    public void addSessionCallbacksListener(QBRTCSessionConnectionCallbacks listener) {
        if (!connectionCallbacks.contains(listener)) {
            connectionCallbacks.add(listener);
        }
    }

    public void removeSessionCallbacksListener(QBRTCSessionConnectionCallbacks listener) {
        connectionCallbacks.remove(listener);
    }

    public void addSignalingCallback(QBRTCSignalingCallback listener) {
        if (!signalingCallbacks.contains(listener)) {
            signalingCallbacks.add(listener);
        }
    }

    public void removeSignalingCallback(QBRTCSignalingCallback listener) {
        signalingCallbacks.remove(listener);
    }

    public void addVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks listener) {
        if (!videoTrackCallbacks.contains(listener)) {
            videoTrackCallbacks.add(listener);
        }
    }

    public void removeVideoTrackCallbacksListener(QBRTCClientVideoTracksCallbacks listener) {
        videoTrackCallbacks.remove(listener);
    }

    public void startCall(Map<String, String> userInfo) {
        if (incoming || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        if (userInfo != null) {
            this.userInfo = userInfo;
        }
        state = QBRTCSessionState.QB_RTC_SESSION_ACTIVE;
        sent(QBSignalingSpec.QBSignalCMD.CALL);
        postLocalTrack();
        final QBRTCClient receiver = QBRTCClient.receiverFor(remoteUserId);
        if (receiver != null && receiver != client) {
            final QBRTCSession callee = new QBRTCSession(receiver, sessionId, remoteUserId, userId, true);
            callee.userInfo = new HashMap<>(this.userInfo);
            callee.peer = this;
            peer = callee;
            QBRTCClient.handler.post(new Runnable() {
                @Override
                public void run() {
                    for (QBRTCClientSessionCallbacks listener : receiver.sessionCallbacks) {
                        listener.onReceiveNewSession(callee);
                    }
                }
            });
            QBRTCClient.handler.postDelayed(callee.noAnswer, ANSWER_TIME_INTERVAL);
        } else {
            accepted(new QBRTCVideoTrack(), new HashMap<String, String>());
        }
    }

    public void acceptCall(Map<String, String> userInfo) {
        if (!incoming || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        state = QBRTCSessionState.QB_RTC_SESSION_ACTIVE;
        QBRTCClient.handler.removeCallbacks(noAnswer);
        sent(QBSignalingSpec.QBSignalCMD.ACCEPT);
        postLocalTrack();
        peer.accepted(localVideoTrack, userInfo);
        connect(peer.localVideoTrack);
    }

    public void rejectCall(final Map<String, String> userInfo) {
        if (!incoming || state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        sent(QBSignalingSpec.QBSignalCMD.REJECT);
        final QBRTCSession caller = peer;
        if (caller.state != QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            QBRTCClient.handler.post(new Runnable() {
                @Override
                public void run() {
                    for (QBRTCClientSessionCallbacks listener : caller.client.sessionCallbacks) {
                        listener.onCallRejectByUser(caller, userId, userInfo);
                    }
                }
            });
            caller.close();
        }
        close();
    }

    public void hangUp(final Map<String, String> userInfo) {
        if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        sent(QBSignalingSpec.QBSignalCMD.HANG_UP);
        final QBRTCSession other = peer;
        if (other != null && other.state != QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            QBRTCClient.handler.post(new Runnable() {
                @Override
                public void run() {
                    for (QBRTCClientSessionCallbacks listener : other.client.sessionCallbacks) {
                        listener.onReceiveHangUpFromUser(other, userId, userInfo);
                    }
                }
            });
            other.close();
        }
        close();
    }

    // On the caller's side: the other user has accepted, with their local track as our remote one.
    private void accepted(QBRTCVideoTrack remoteTrack, final Map<String, String> userInfo) {
        QBRTCClient.handler.post(new Runnable() {
            @Override
            public void run() {
                for (QBRTCClientSessionCallbacks listener : client.sessionCallbacks) {
                    listener.onCallAcceptByUser(QBRTCSession.this, remoteUserId, userInfo);
                }
            }
        });
        connect(remoteTrack);
    }

    /**
     * A connection here always succeeds: this stub never calls onDisconnectedFromUser,
     * onDisconnectedTimeoutFromUser, onConnectionFailedWithUser or onError, while the SDK raises
     * them when the WebRTC connection drops or fails.
     */
    private void connect(final QBRTCVideoTrack remoteTrack) {
        connected = true;
        QBRTCClient.handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != QBRTCSessionState.QB_RTC_SESSION_ACTIVE) {
                    return;
                }
                for (QBRTCSessionConnectionCallbacks listener : connectionCallbacks) {
                    listener.onStartConnectToUser(QBRTCSession.this, remoteUserId);
                }
                for (QBRTCClientVideoTracksCallbacks listener : videoTrackCallbacks) {
                    listener.onRemoteVideoTrackReceive(QBRTCSession.this, remoteTrack, remoteUserId);
                }
                for (QBRTCSessionConnectionCallbacks listener : connectionCallbacks) {
                    listener.onConnectedToUser(QBRTCSession.this, remoteUserId);
                }
            }
        });
    }

    private void close() {
        if (state == QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            return;
        }
        state = QBRTCSessionState.QB_RTC_SESSION_CLOSED;
        QBRTCClient.handler.removeCallbacks(noAnswer);
        final boolean wasConnected = connected;
        QBRTCClient.handler.post(new Runnable() {
            @Override
            public void run() {
                for (QBRTCClientSessionCallbacks listener : client.sessionCallbacks) {
                    listener.onSessionStartClose(QBRTCSession.this);
                }
                if (wasConnected) {
                    for (QBRTCSessionConnectionCallbacks listener : connectionCallbacks) {
                        listener.onConnectionClosedForUser(QBRTCSession.this, remoteUserId);
                    }
                }
                for (QBRTCClientSessionCallbacks listener : client.sessionCallbacks) {
                    listener.onSessionClosed(QBRTCSession.this);
                }
            }
        });
    }

    // Runs on the main Looper when an incoming session was neither accepted nor rejected in time.
    private void noAnswer() {
        if (state != QBRTCSessionState.QB_RTC_SESSION_NEW) {
            return;
        }
        for (QBRTCClientSessionCallbacks listener : client.sessionCallbacks) {
            listener.onUserNoActions(this, userId);
        }
        if (peer.state != QBRTCSessionState.QB_RTC_SESSION_CLOSED) {
            for (QBRTCClientSessionCallbacks listener : peer.client.sessionCallbacks) {
                listener.onUserNotAnswer(peer, userId);
            }
            peer.close();
        }
        close();
    }

    private void postLocalTrack() {
        QBRTCClient.handler.post(new Runnable() {
            @Override
            public void run() {
                for (QBRTCClientVideoTracksCallbacks listener : videoTrackCallbacks) {
                    listener.onLocalVideoTrackReceive(QBRTCSession.this, localVideoTrack);
                }
            }
        });
    }

    /**
     * Each command is reported to the signaling listeners as sent through onSuccessSendingPacket;
     * this stub never calls onErrorSendingPacket, while the SDK calls it for a packet that could
     * not be delivered.
     */
    private void sent(final QBSignalingSpec.QBSignalCMD command) {
        QBRTCClient.handler.post(new Runnable() {
            @Override
            public void run() {
                for (QBRTCSignalingCallback listener : signalingCallbacks) {
                    listener.onSuccessSendingPacket(command, remoteUserId);
                }
            }
        });
    }
}
