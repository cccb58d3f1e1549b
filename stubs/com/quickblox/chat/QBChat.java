// Stand-in for the QuickBlox SDK's QBChat (com.quickblox.chat): one user's 1:1 chat with another.
// A message sent here goes, on the main Looper, to the listeners of the opponent's chat with this
// user when the opponent is signed in within this process; otherwise nobody receives it.
package com.quickblox.chat;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBChat {

    private final Integer ownerId;
    private final Integer opponentId;
    private final List<QBMessageListener> listeners = new CopyOnWriteArrayList<>();

    QBChat(Integer ownerId, Integer opponentId) {
        this.ownerId = ownerId;
        this.opponentId = opponentId;
    }

    public void addMessageListener(QBMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(QBMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(final QBChatMessage message) {
        message.setSenderId(ownerId);
        final QBChat other = QBChatService.chat(opponentId, ownerId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (QBMessageListener listener : other.listeners) {
                    listener.processMessage(other, message);
                }
            }
        });
    }
}
