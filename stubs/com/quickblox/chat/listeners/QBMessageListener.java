// Stand-in for the QuickBlox SDK's chat message listener (com.quickblox.chat.listeners): told of each
// message that arrives in a chat.
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;

public interface QBMessageListener {

    void processMessage(QBChat chat, QBChatMessage message);
}
