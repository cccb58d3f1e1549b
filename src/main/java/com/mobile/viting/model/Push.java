/*
 * Serializable payload for one push notification: a pushType string, an alert text and three
 * optional parts (target user, message content, user present). The no-arg constructor sets
 * nothing, so each field is null until its setter runs. No code here links pushType to which parts
 * are present.
 */
package com.mobile.viting.model;

import java.io.Serializable;

public class Push implements Serializable {
    private String pushType;
    private User targetUser;
    private MessageContent messageContent;
    private UserPresent userPresent;
    private String alert;

    public Push() {
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public User getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(MessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public UserPresent getUserPresent() {
        return userPresent;
    }

    public void setUserPresent(UserPresent userPresent) {
        this.userPresent = userPresent;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
