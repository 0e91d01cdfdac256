/*
 * Has no setters, so values arrive only through field-level filling such as the Gson mapping in
 * JsonUtils, and a list missing from the reply stays null. The counts are stored apart from the
 * lists, and nothing here checks that they match the lists' sizes.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

import java.util.List;

/**
 * The elements of a topic page: home titles (kind 1), detail back buttons (kind 2), bottom
 * elements (kind 3), the detail page's videos with their extras (same order), the counts of each
 * and the home background.
 */
public class BigZtRes {

    private List<BigZtVo> kind01element;
    private List<BigZtVo> kind02element;
    private List<BigZtVo> kind03element;
    private List<BigZtVideoVo> videoList;
    /**
     * Entries pair with videoList by position, so entry i describes video i; a shorter list leaves
     * the last videos without extras.
     */
    private List<VideoExtVo> extsList;
    private int kind01count;
    private int kind02count;
    private int kind03count;
    private int videoListcount;
    private String infoBgPicture;

    public List<BigZtVo> getKind01element() {
        return kind01element;
    }

    public List<BigZtVo> getKind02element() {
        return kind02element;
    }

    public List<BigZtVo> getKind03element() {
        return kind03element;
    }

    public List<BigZtVideoVo> getVideoList() {
        return videoList;
    }

    public List<VideoExtVo> getExtsList() {
        return extsList;
    }

    public int getKind01count() {
        return kind01count;
    }

    public int getKind02count() {
        return kind02count;
    }

    public int getKind03count() {
        return kind03count;
    }

    public int getVideoListcount() {
        return videoListcount;
    }

    public String getInfoBgPicture() {
        return infoBgPicture;
    }
}
