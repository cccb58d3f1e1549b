// Stand-in for the QuickBlox SDK's QBChatService (com.quickblox.chat): the chat sign-in of this
// process and its 1:1 chats. Signing in only records the user; chats reach other users signed in
// within this process.
package com.quickblox.chat;

import com.quickblox.users.model.QBUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBChatService {

    private static QBChatService instance;

    // 1:1 chats by [owner id, opponent id]
    private static final Map<List<Integer>, QBChat> chats = new HashMap<>();

    private QBUser user;

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    public synchronized void login(QBUser user) {
        this.user = user;
    }

    public synchronized void logout() {
        user = null;
    }

    public synchronized QBUser getUser() {
        return user;
    }

    /**
     * The signed-in user's chat with the given user, made on first use and the same object after.
     */
    public synchronized QBChat getPrivateChat(Integer opponentId) {
        if (user == null) {
            throw new IllegalStateException("not signed in to chat");
        }
        return chat(user.getId(), opponentId);
    }

    static QBChat chat(Integer ownerId, Integer opponentId) {
        synchronized (chats) {
            List<Integer> key = Arrays.asList(ownerId, opponentId);
            QBChat chat = chats.get(key);
            if (chat == null) {
                chat = new QBChat(ownerId, opponentId);
                chats.put(key, chat);
            }
            return chat;
        }
    }
}
