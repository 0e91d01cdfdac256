/*
 * A read-only product as read from findProduct. All values, coin and deadline included, are text.
 * setprice links to the SetpriceVo whose picture is the page background. Keys missing from the
 * reply leave fields null.
 */
package com.priritro.payment.pojo;

/**
 * One product on sale: price, days and pictures.
 */
public class SetPriceApk {

    private String id;
    private String setprice_apk_big_prcture;
    private String setprice_apk_small_prcture;
    private String coin;
    private String deadline;
    private String setprice_apk_name;
    private SetpriceVo setprice;

    public String getId() {
        return id;
    }

    public String getSetprice_apk_big_prcture() {
        return setprice_apk_big_prcture;
    }

    public String getSetprice_apk_small_prcture() {
        return setprice_apk_small_prcture;
    }

    public String getCoin() {
        return coin;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getSetprice_apk_name() {
        return setprice_apk_name;
    }

    public SetpriceVo getSetprice() {
        return setprice;
    }
}
