/*
 * Read-only holder of one picture URL, null when the reply leaves it out.
 */
package com.priritro.payment.pojo;

/**
 * The set price a product belongs to; its entity picture is the payment page background.
 */
public class SetpriceVo {

    private String entity_picture;

    public String getEntity_picture() {
        return entity_picture;
    }
}
