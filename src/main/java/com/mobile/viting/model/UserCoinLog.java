/*
 * One coin log entry: sequence, type, coin amount and a registration date string, all nullable.
 * Unlike most models in this package it does not implement Serializable, so it cannot be passed
 * where Java serialization is required.
 */
package com.mobile.viting.model;

public class UserCoinLog {
    private Integer userCoinLogSeq;
    private Integer userCoinLogType;
    private Integer coin;
    /**
     * Kept as a raw string; there is no millisecond conversion here like
     * MessageContent.getRegDateLong.
     */
    private String regDate;


    public UserCoinLog() {
    }

    public Integer getUserCoinLogSeq() {
        return userCoinLogSeq;
    }

    public void setUserCoinLogSeq(Integer userCoinLogSeq) {
        this.userCoinLogSeq = userCoinLogSeq;
    }

    public Integer getUserCoinLogType() {
        return userCoinLogType;
    }

    public void setUserCoinLogType(Integer userCoinLogType) {
        this.userCoinLogType = userCoinLogType;
    }

    public Integer getCoin() {
        return coin;
    }

    public void setCoin(Integer coin) {
        this.coin = coin;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }
}
