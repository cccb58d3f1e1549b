/*
 * Getters only; userPresentSeq identifies the record, while sender and receiver arrive as full
 * User objects beside the itemSeq of the present.
 */
package com.mobile.viting.model;

import java.io.Serializable;

/**
 * A present sent from user to targetUser; itemSeq names the present item.
 */
public class UserPresent implements Serializable {
    private Integer userPresentSeq;
    private Integer itemSeq;
    private User user;
    private User targetUser;

    public Integer getUserPresentSeq() {
        return userPresentSeq;
    }

    public Integer getItemSeq() {
        return itemSeq;
    }

    public User getUser() {
        return user;
    }

    public User getTargetUser() {
        return targetUser;
    }
}
