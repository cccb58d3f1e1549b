/*
 * Gets the QuickBlox private chat for one opponent id, registers itself as that chat's message
 * listener, and forwards each incoming message to the QBChatMessageListener given at construction.
 * Sends go through the same chat, and release must be called when done so the chat stops holding
 * this listener.
 */
package com.mobile.viting.util.qb.chat;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;

/**
 * The signed-in QuickBlox user's 1:1 chat with the call partner (by QuickBlox id). Messages from the
 * partner go to the listener until release().
 */
public class PrivateChatImpl implements QBMessageListener {

    private final QBChatMessageListener chatMessageListener;
    private final QBChat privateChat;

    public PrivateChatImpl(QBChatMessageListener chatMessageListener, Integer opponentId) {
        this.chatMessageListener = chatMessageListener;
        this.privateChat = QBChatService.getInstance().getPrivateChat(opponentId);
        this.privateChat.addMessageListener(this);
    }

    public void sendMessage(QBChatMessage message) {
        privateChat.sendMessage(message);
    }

    public void release() {
        // After release the chat is still kept and sendMessage still works; only incoming messages
        // stop reaching the listener.
        privateChat.removeMessageListener(this);
    }

    @Override
    public void processMessage(QBChat chat, QBChatMessage message) {
        chatMessageListener.onQBChatMessageReceived(chat, message);
    }
}
