/*
 * Callbacks that the chat host implements so the message list can show or hide a comment view for
 * a given message.
 */
package com.mobile.viting.chat;

import com.mobile.viting.model.MessageContent;

public interface ChatActivityInterface {

    void showCommentView(MessageContent messageContent);
    void hideCommentView();
}
