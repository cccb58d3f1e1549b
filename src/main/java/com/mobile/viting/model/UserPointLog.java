/*
 * One point log entry laid out like UserCoinLog: sequence, type, point amount and a registration
 * date string, all nullable. It does not implement Serializable, so it cannot travel where Java
 * serialization is required.
 */
package com.mobile.viting.model;

public class UserPointLog {

    private Integer userPointLogSeq;
    private Integer userPointLogType;
    private Integer point;
    /**
     * Raw date string with no conversion helper in this class.
     */
    private String regDate;


    public UserPointLog() {
    }

    public Integer getUserPointLogSeq() {
        return userPointLogSeq;
    }

    public void setUserPointLogSeq(Integer userPointLogSeq) {
        this.userPointLogSeq = userPointLogSeq;
    }

    public Integer getUserPointLogType() {
        return userPointLogType;
    }

    public void setUserPointLogType(Integer userPointLogType) {
        this.userPointLogType = userPointLogType;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }
}
