/*
 * Serializable, so it can travel in an Intent or Bundle; the amount stays text and must be parsed
 * before any arithmetic.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

import java.io.Serializable;

/**
 * A campaign gift: its amount off the price and its unit (e.g. "3.9", "元").
 */
public class GiftVo implements Serializable {

    private String giftNum;
    private String giftUnit;

    public String getGiftNum() {
        return giftNum;
    }

    public String getGiftUnit() {
        return giftUnit;
    }
}
