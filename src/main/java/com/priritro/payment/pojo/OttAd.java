/*
 * Only getters: id and bg_picture stay null unless the reply fills them.
 */
package com.priritro.payment.pojo;

/**
 * A prize activity offered after a 365-day purchase (PaymengManager.findActivity).
 */
public class OttAd {

    private String id;
    private String bg_picture;

    public String getId() {
        return id;
    }

    public String getBg_picture() {
        return bg_picture;
    }
}
