/*
 * Runnable holding one received chat message. When run, it adds the message to the fragment's chat
 * list as from the fragment's current opponent, which is looked up at run time.
 */
package com.mobile.viting.video;

import com.quickblox.chat.model.QBChatMessage;

/**
 * Puts an opponent's chat message into the list on the UI thread.
 */
class ChatMessageRunnable implements Runnable {
    final VideoFragment fragment;
    final QBChatMessage chatMessage;

    ChatMessageRunnable(VideoFragment fragment, QBChatMessage chatMessage) {
        this.fragment = fragment;
        this.chatMessage = chatMessage;
    }

    @Override
    public void run() {
        fragment.addChatMessage(chatMessage, fragment.getOpponentUser());
    }
}
