/*
 * Getter-only value of one video button, filled by field mapping. Its axisType, buttonXAxis and
 * buttonYAxis are the arguments that ToolUtils.setMargins takes.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

/**
 * A video button of a detail page: its picture, the video it plays and its place (see
 * ToolUtils.setMargins).
 */
public class BigZtVideoVo {

    private String videoId;
    private String buttonPicture;
    private String axisType;
    private int buttonXAxis;
    private int buttonYAxis;

    public String getVideoId() {
        return videoId;
    }

    public String getButtonPicture() {
        return buttonPicture;
    }

    public String getAxisType() {
        return axisType;
    }

    public int getButtonXAxis() {
        return buttonXAxis;
    }

    public int getButtonYAxis() {
        return buttonYAxis;
    }
}
