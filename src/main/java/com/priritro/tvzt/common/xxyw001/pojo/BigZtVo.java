/*
 * Getter-only value of one topic-page button. axisType, buttonXAxis and buttonYAxis go to
 * ToolUtils.setMargins. There "1" counts x from the left edge and any other value, null included,
 * from the right, and buttonYAxis becomes the top margin.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

/**
 * A button element of a topic page: its picture, the detail page it opens (id, vipPicture as
 * that page's background) and its place (see ToolUtils.setMargins).
 */
public class BigZtVo {

    private String id;
    private String elementPicture;
    private String vipPicture;
    private String axisType;
    private int buttonXAxis;
    private int buttonYAxis;

    public String getId() {
        return id;
    }

    public String getElementPicture() {
        return elementPicture;
    }

    public String getVipPicture() {
        return vipPicture;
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
