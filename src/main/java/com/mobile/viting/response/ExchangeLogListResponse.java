/*
 * Parsed reply with no setters. Both fields are null when their keys are absent, so check status
 * before reading the list.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.ExchangeLog;

import java.util.ArrayList;

/**
 * exchangeLogList reply: status 1 and one page of exchange logs.
 */
public class ExchangeLogListResponse {
    private Integer status;
    private ArrayList<ExchangeLog> exchangeLogList;

    public Integer getStatus() {
        return status;
    }

    public ArrayList<ExchangeLog> getExchangeLogList() {
        return exchangeLogList;
    }
}
