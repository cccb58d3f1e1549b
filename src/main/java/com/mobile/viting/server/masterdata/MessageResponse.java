/*
 * Inherits msgType, result and status from ResponseRoot, so a caller can check the outcome before
 * reading the two payload objects, either of which may be null when absent.
 */
package com.mobile.viting.server.masterdata;

import com.mobile.viting.model.Message;
import com.mobile.viting.model.MessageContent;

/**
 * A delivered chat message: the content itself and the conversation row as the receiving user
 * sees it.
 */
public class MessageResponse extends ResponseRoot {

	private MessageContent messageContent;
	private Message message;

	public MessageContent getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(MessageContent messageContent) {
		this.messageContent = messageContent;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}
