/*
 * Serializable so it can ride in an Intent; it keeps only the record id, as text.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

import java.io.Serializable;

/**
 * The record of a user's draw in a campaign; its id marks the gift used once bought.
 */
public class RecordVo implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
