/*
 * Holds a reply listing UserAlive entries, along with a status code and an isUserAliveSortPass
 * value.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.UserAlive;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAliveListResponse implements Serializable {
    private Integer status;
    /**
     * Boxed like status, so it is null until set and a caller has to check it before unboxing.
     */
    private Integer isUserAliveSortPass;
    private ArrayList<UserAlive> userAliveList;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<UserAlive> getUserAliveList() {
        return userAliveList;
    }

    public void setUserAliveList(ArrayList<UserAlive> userAliveList) {
        this.userAliveList = userAliveList;
    }

    public Integer getIsUserAliveSortPass() {
        return isUserAliveSortPass;
    }

    public void setIsUserAliveSortPass(Integer isUserAliveSortPass) {
        this.isUserAliveSortPass = isUserAliveSortPass;
    }
}
