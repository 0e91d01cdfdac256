/*
 * Holds the amount as text and leaves any parsing to the reader.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

/**
 * The set price of a QR order: the amount to pay.
 */
public class PaySetpriceVo {

    private String coin;

    public String getCoin() {
        return coin;
    }
}
