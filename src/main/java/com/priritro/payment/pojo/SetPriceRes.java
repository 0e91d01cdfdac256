/*
 * An entry normally sets only one of apk and lists; the other stays null, so check both.
 */
package com.priritro.payment.pojo;

import java.util.List;

/**
 * One entry of the product list: a single product (apk) or a group of products (lists).
 */
public class SetPriceRes {

    private SetPriceApk apk;
    private List<SetPriceApk> lists;

    public SetPriceApk getApk() {
        return apk;
    }

    public List<SetPriceApk> getLists() {
        return lists;
    }
}
