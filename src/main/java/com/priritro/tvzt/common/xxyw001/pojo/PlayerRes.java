/*
 * Both fields are strings left null when absent, so the success code is matched as text, not as a
 * number.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

/**
 * The answer to a play request: result "00000" and the URL to play.
 */
public class PlayerRes {

    private String result;
    private String payurl;

    public String getResult() {
        return result;
    }

    public String getPayurl() {
        return payurl;
    }
}
