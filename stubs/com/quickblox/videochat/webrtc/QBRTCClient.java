// Stand-in for the QuickBlox SDK's QBRTCClient (com.quickblox.videochat.webrtc): the video-call client
// of the user signed in to QBChatService, one per user id in this process. Calls connect locally: a
// call to a user whose client here has run prepareToProcessCalls() reaches that client as a new
// session; any other opponent is played by the stand-in, which accepts at once (see QBRTCSession).
// Every callback is posted on the main Looper.
package com.quickblox.videochat.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBRTCClient {

    private static final Map<Integer, QBRTCClient> clients = new HashMap<>();

    static final Handler handler = new Handler(Looper.getMainLooper());

    final Integer userId;
    final List<QBRTCClientSessionCallbacks> sessionCallbacks = new CopyOnWriteArrayList<>();
    private boolean processCalls;

    private QBRTCClient(Integer userId) {
        this.userId = userId;
    }

    /**
     * The client of the user now signed in to QBChatService; the same object for the same user.
     */
    public static QBRTCClient getInstance(Context context) {
        // One client per signed-in user id, a null id included; the SDK's getInstance keeps a
        // single client per process.
        QBUser user = QBChatService.getInstance().getUser();
        Integer id = user != null ? user.getId() : null;
        synchronized (clients) {
            QBRTCClient client = clients.get(id);
            if (client == null) {
                client = new QBRTCClient(id);
                clients.put(id, client);
            }
            return client;
        }
    }

    public void addSessionCallbacksListener(QBRTCClientSessionCallbacks listener) {
        if (!sessionCallbacks.contains(listener)) {
            sessionCallbacks.add(listener);
        }
    }

    public void removeSessionCallbacksListener(QBRTCClientSessionCallbacks listener) {
        sessionCallbacks.remove(listener);
    }

    /**
     * From now on calls to this client's user reach this client.
     */
    public void prepareToProcessCalls() {
        synchronized (clients) {
            processCalls = true;
        }
    }

    /**
     * A new outgoing session; nothing is sent until its startCall.
     */
    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        // Only the first opponent is called and conferenceType is dropped; the SDK's session rings
        // every listed opponent, as audio or video.
        return new QBRTCSession(this, QBRTCSession.nextSessionId(), userId, opponents.get(0), false);
    }

    /**
     * Drops this client: its user is no longer reachable and its listeners are forgotten.
     */
    public void destroy() {
        synchronized (clients) {
            processCalls = false;
            if (clients.get(userId) == this) {
                clients.remove(userId);
            }
        }
        sessionCallbacks.clear();
    }

    /**
     * The client in this process that takes calls for the user, or null.
     */
    static QBRTCClient receiverFor(Integer userId) {
        synchronized (clients) {
            QBRTCClient client = clients.get(userId);
            return client != null && client.processCalls ? client : null;
        }
    }
}
