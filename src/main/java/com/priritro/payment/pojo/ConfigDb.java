/*
 * A plain record for the device database. Setters fill it, and only state and uniqueStr are read
 * back in this class.
 */
package com.priritro.payment.pojo;

/**
 * The user's record kept on the device (FinalDb table, key id): login/bind state, play right and
 * when it was last refreshed.
 */
public class ConfigDb {

    /**
     * The row key, set explicitly with setId.
     */
    private int id;
    private int state;
    /**
     * Stays false until setPlay is called.
     */
    private boolean play;
    private String uCode;
    private String uniqueStr;
    private String phone;
    private String endTime;
    /**
     * Epoch milliseconds by the device clock, so the value moves if the user changes the clock. It
     * is 0 until updateRefreshTime runs.
     */
    private long refreshTime;

    public ConfigDb() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setuCode(String uCode) {
        this.uCode = uCode;
    }

    public String getUniqueStr() {
        return uniqueStr;
    }

    public void setUniqueStr(String uniqueStr) {
        this.uniqueStr = uniqueStr;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stamps the record with the current time.
     */
    public void updateRefreshTime() {
        refreshTime = System.currentTimeMillis();
    }
}
