/*
 * Holds a status code and the list of UserPointLog entries from a point-log reply.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.UserPointLog;

import java.util.ArrayList;

public class UserPointLogListResponse {

    private Integer status;
    /**
     * A static constant, read as UserPointLogListResponse.SUCCESS and compared against
     * getStatus().
     */
    public static final int SUCCESS = 1;
    ArrayList<UserPointLog> userPointLogList;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<UserPointLog> getUserPointLogList() {
        return userPointLogList;
    }

    public void setUserPointLogList(ArrayList<UserPointLog> userPointLogList) {
        this.userPointLogList = userPointLogList;
    }
}
