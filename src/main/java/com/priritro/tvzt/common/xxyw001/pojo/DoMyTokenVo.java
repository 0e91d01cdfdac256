/*
 * Getter-only carrier of eight strings, filled by field mapping; any key absent from the source
 * leaves its field null. Every value, the amount and duration included, stays text, so it can be
 * passed on as an intent extra without any parsing or formatting here.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

/**
 * An order for the DoMy cashier: the extras its pay intent takes.
 */
public class DoMyTokenVo {

    private String cashAmt;
    private String productName;
    private String chargingName;
    private String chargingDuration;
    private String partnerId;
    private String token;
    private String packageName;
    private String appendAttr;

    public String getCashAmt() {
        return cashAmt;
    }

    public String getProductName() {
        return productName;
    }

    public String getChargingName() {
        return chargingName;
    }

    public String getChargingDuration() {
        return chargingDuration;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getToken() {
        return token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppendAttr() {
        return appendAttr;
    }
}
