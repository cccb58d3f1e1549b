/*
 * Exposes one in-app product through getters only: its seq, store productId, coin count and four
 * price fields. Which price a screen shows is decided outside this class.
 */
package com.mobile.viting.model;

import java.io.Serializable;

/**
 * One in-app product. price_ko is in won; price_en and price_zh may carry fractions.
 */
public class InAppitem implements Serializable {
    private Integer inAppItemSeq;
    private String productId;
    private Integer coin;
    /**
     * The unsuffixed price is a field separate from the three language-suffixed prices.
     */
    private Integer price;
    private Integer price_ko;
    private Double price_en;
    private Double price_zh;

    public Integer getInAppItemSeq() {
        return inAppItemSeq;
    }

    public String getProductId() {
        return productId;
    }

    public Integer getCoin() {
        return coin;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getPrice_ko() {
        return price_ko;
    }

    public Double getPrice_en() {
        return price_en;
    }

    public Double getPrice_zh() {
        return price_zh;
    }
}
