/*
 * Carries the reply to a login: a status code, the User, a UserPresent, an unread message count
 * and a UserBlock, each reached through a plain getter and setter pair. The class implements
 * Serializable.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.User;
import com.mobile.viting.model.UserBlock;
import com.mobile.viting.model.UserPresent;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    private Integer status;
    /**
     * The four status values callers compare getStatus() against; they are instance fields, so
     * they are read through a response object.
     */
    public int SUCCESS = 1;
    public int NONE = 2;
    public int WITHDRAW = 3;
    public int BLOCK = 4;

    private User user;
    private UserPresent userPresent;
    /**
     * Boxed, so it is null until set, and unboxing it into an int before then throws
     * NullPointerException.
     */
    private Integer messageUnreadCount;
    private UserBlock userBlock;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserPresent getUserPresent() {
        return userPresent;
    }

    public void setUserPresent(UserPresent userPresent) {
        this.userPresent = userPresent;
    }

    public Integer getMessageUnreadCount() {
        return messageUnreadCount;
    }

    public void setMessageUnreadCount(Integer messageUnreadCount) {
        this.messageUnreadCount = messageUnreadCount;
    }

    public UserBlock getUserBlock() {
        return userBlock;
    }

    public void setUserBlock(UserBlock userBlock) {
        this.userBlock = userBlock;
    }
}
