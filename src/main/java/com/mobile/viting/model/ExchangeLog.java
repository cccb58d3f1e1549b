/*
 * Exposes one exchange request's seq, point amount, status code and registration date through
 * getters only; nothing in the class sets or checks them.
 */
package com.mobile.viting.model;

import java.io.Serializable;

/**
 * One point exchange request. status is 1, 2 or 3; regDate is UTC.
 */
public class ExchangeLog implements Serializable {
    private Integer exchangeLogSeq;
    private Integer point;
    private Integer status;
    private String regDate;

    public Integer getExchangeLogSeq() {
        return exchangeLogSeq;
    }

    public Integer getPoint() {
        return point;
    }

    public Integer getStatus() {
        return status;
    }

    public String getRegDate() {
        return regDate;
    }
}
