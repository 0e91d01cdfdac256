/*
 * Read-only holder of the user page's data. With no setters, its fields are filled only from
 * outside and otherwise stay null.
 */
package com.priritro.appstore.pojo;

/**
 * The user data shown on the user page: user code, bound phone number (empty when none), the
 * bought product's name and its end date ("yyyy-MM-dd").
 */
public class User {
    private String uCode;
    private String uPhoneNum;
    private String pName;
    /**
     * Text in "yyyy-MM-dd", the form DateUtils.toDate reads.
     */
    private String pEndTime;

    public String getuCode() {
        return uCode;
    }

    public String getuPhoneNum() {
        return uPhoneNum;
    }

    public String getpName() {
        return pName;
    }

    public String getpEndTime() {
        return pEndTime;
    }
}
