/*
 * Callback through which PrivateChatImpl passes on each incoming private chat message, along with
 * the chat it arrived on.
 */
package com.mobile.viting.util.qb.chat;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;

/**
 * Told of each message the call partner sends over the QuickBlox 1:1 chat.
 */
public interface QBChatMessageListener {
    void onQBChatMessageReceived(QBChat chat, QBChatMessage message);
}
