/*
 * Filled by reflective parsing, with no setters. isUserAliveSortPass is a boxed Integer, so an
 * absent key reads as null, not 0.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.User;

import java.util.ArrayList;

/**
 * userList reply: one page of users and the caller's live-sort pass flag.
 */
public class UserListResponse {
    private Integer isUserAliveSortPass;
    private ArrayList<User> userList;

    public Integer getIsUserAliveSortPass() {
        return isUserAliveSortPass;
    }

    public ArrayList<User> getUserList() {
        return userList;
    }
}
