/*
 * Filled from the userInfo JSON by Gson, as StoreSelectActivity does. That screen reads only
 * targetUser and keeps its cached user when targetUser is null.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.User;
import com.mobile.viting.model.UserPresent;

import java.util.ArrayList;

/**
 * userInfo reply: the target user and the presents shown on the profile; null until set.
 */
public class UserInfoResponse {
    private User targetUser;
    private ArrayList<UserPresent> userPresentList;

    public User getTargetUser() {
        return targetUser;
    }

    public ArrayList<UserPresent> getUserPresentList() {
        return userPresentList;
    }
}
