/*
 * Holds one module entry as read from the server. It has only getters, so its fields stay null
 * unless filled from outside, for example by reflection. Being Serializable, an entry can be put
 * into an Intent or Bundle as it is.
 */
package com.priritro.appstore.pojo;

import java.io.Serializable;

/**
 * One app-store module entry. kind is "module_v2" for a module page, "2XN" for an entry that fills
 * the grid and "1XN" for one that fills a list; entityId is the entry's id on the server; linkrule
 * and entityteacher are the menu ids handed to the topic screen; picture is the entry's image URL.
 */
public class Config implements Serializable {
    private String kind;
    /**
     * Kept as text, matching the String type of SJDsdkManager.config's entityId parameter.
     */
    private String entityId;
    private String linkrule;
    private String entityteacher;
    private String picture;

    public String getKind() {
        return kind;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getLinkrule() {
        return linkrule;
    }

    public String getEntityteacher() {
        return entityteacher;
    }

    public String getPicture() {
        return picture;
    }
}
