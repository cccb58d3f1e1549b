/*
 * Exposes the seq and coin price through getters only, with no setters or logic of its own.
 */
package com.mobile.viting.model;

import java.io.Serializable;

/**
 * One item of the server config item list: its seq and its price in coins.
 */
public class Item implements Serializable {
    private Integer itemSeq;
    private Integer coin;

    public Integer getItemSeq() {
        return itemSeq;
    }

    public Integer getCoin() {
        return coin;
    }
}
