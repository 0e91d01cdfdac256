/*
 * Getter-only; wapurl stays null when the source lacks it.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

/**
 * A QR purchase page: its wap address.
 */
public class QrCodeVo {

    private String wapurl;

    public String getWapurl() {
        return wapurl;
    }
}
