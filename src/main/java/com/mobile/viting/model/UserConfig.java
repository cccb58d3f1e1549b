/*
 * Holds two nullable Integer settings, push receipt and blind; not Serializable, and isBlind here
 * is an Integer while User keeps a primitive boolean.
 */
package com.mobile.viting.model;

public class UserConfig {
    private Integer isRecvPush;         //푸쉬 수신 여부
    private Integer isBlind;

    public UserConfig() {
    }

    public Integer getIsRecvPush() {
        return isRecvPush;
    }

    public void setIsRecvPush(Integer isRecvPush) {
        this.isRecvPush = isRecvPush;
    }

    public Integer getIsBlind() {
        return isBlind;
    }

    public void setIsBlind(Integer isBlind) {
        this.isBlind = isBlind;
    }
}
