/*
 * Pairs a settable order id with a read-only PaySetpriceVo. That object stays null unless mapping
 * fills it, so getPaySetprice().getCoin() needs it present.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

/**
 * A QR order: its id and the set price it is paid at.
 */
public class CartProductVo {

    private String orderid;
    private PaySetpriceVo paySetprice;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public PaySetpriceVo getPaySetprice() {
        return paySetprice;
    }
}
