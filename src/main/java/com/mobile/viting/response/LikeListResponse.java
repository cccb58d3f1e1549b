/*
 * Holds a like-list reply: a status code and the list of UserLike entries, set and read through
 * plain accessors.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.UserLike;

import java.util.ArrayList;

public class LikeListResponse {

    private Integer status;
    /**
     * SUCCESS is an instance field, so callers compare getStatus() against it through a response
     * object.
     */
    public int SUCCESS = 1;
    ArrayList<UserLike> userLikeList;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<UserLike> getUserLikeList() {
        return userLikeList;
    }

    public void setUserLikeList(ArrayList<UserLike> userLikeList) {
        this.userLikeList = userLikeList;
    }
}
