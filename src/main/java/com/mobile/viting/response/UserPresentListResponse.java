/*
 * Holds a status code and the list of UserPresent entries from a reply, with no success constant
 * of its own.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.UserPresent;

import java.util.ArrayList;

public class UserPresentListResponse {
    private Integer status;
    private ArrayList<UserPresent> userPresentList;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<UserPresent> getUserPresentList() {
        return userPresentList;
    }

    public void setUserPresentList(ArrayList<UserPresent> userPresentList) {
        this.userPresentList = userPresentList;
    }
}
