/*
 * Held as text and null when absent, so a check against "1" must compare strings.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

/**
 * Extra facts of a video: isrecommend "1" marks a recommended (free) one.
 */
public class VideoExtVo {

    private String isrecommend;

    public String getIsrecommend() {
        return isrecommend;
    }
}
