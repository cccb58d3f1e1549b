/*
 * Getters only; both ends of the like are full User objects, so one record carries both profiles
 * alongside the paging seq.
 */
package com.mobile.viting.model;

import java.io.Serializable;

/**
 * A like from user to targetUser; userLikeSeq keys the paging.
 */
public class UserLike implements Serializable {
    private Integer userLikeSeq;
    private User user;
    private User targetUser;

    public Integer getUserLikeSeq() {
        return userLikeSeq;
    }

    public User getUser() {
        return user;
    }

    public User getTargetUser() {
        return targetUser;
    }
}
