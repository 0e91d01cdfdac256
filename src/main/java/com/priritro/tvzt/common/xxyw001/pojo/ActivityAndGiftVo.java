/*
 * Holds one campaign-and-gift row, filled only through its setters. The two codes are plain ints,
 * and giftNum stays text, so any number parsing falls to the reader.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

/**
 * A campaign and its gift, as the order page shows it: title, how it shows (showType 0 hidden,
 * 1 always, 2 when coming from the campaign), the gift's kind (giftType 1 amount off, 2 factor,
 * 3 credits), amount and note.
 */
public class ActivityAndGiftVo {

    private String title;
    private int showType;
    private int giftType;
    /**
     * Kept as a string; a malformed amount is not caught here.
     */
    private String giftNum;
    private String giftNote;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftNote(String giftNote) {
        this.giftNote = giftNote;
    }
}
