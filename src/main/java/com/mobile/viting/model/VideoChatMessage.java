/*
 * Pairs a QuickBlox chat message with a User so the two are passed together; both fields stay null
 * until set.
 */
package com.mobile.viting.model;

import com.quickblox.chat.model.QBChatMessage;

public class VideoChatMessage {

	private QBChatMessage qbChatMessage;
	private User user;

	public QBChatMessage getQbChatMessage() {
		return qbChatMessage;
	}

	public void setQbChatMessage(QBChatMessage qbChatMessage) {
		this.qbChatMessage = qbChatMessage;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
