/*
 * Holds a status code and the list of UserCoinLog entries from a coin-log reply.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.UserCoinLog;

import java.util.ArrayList;

public class UserCoinLogListResponse {

    private Integer status;
    /**
     * Unlike most replies here, SUCCESS is a static constant, so it is read as
     * UserCoinLogListResponse.SUCCESS without an instance.
     */
    public static final int SUCCESS = 1;
    ArrayList<UserCoinLog> userCoinLogList;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<UserCoinLog> getUserCoinLogList() {
        return userCoinLogList;
    }

    public void setUserCoinLogList(ArrayList<UserCoinLog> userCoinLogList) {
        this.userCoinLogList = userCoinLogList;
    }
}
