/*
 * Serializable, so a product can be passed between screens in an Intent or Bundle. Every field,
 * prices and deadline included, is a string. A check of deadline against "99999" is therefore a
 * text comparison, and any arithmetic needs parsing by the reader.
 */
package com.priritro.tvzt.common.xxyw001.pojo;

import java.io.Serializable;

/**
 * A product for sale: its id, name, price (coin), the grade it covers (discount), its term
 * (deadline, "99999" = for as long as the app runs) and the factor of the QR price (privilege).
 */
public class ProductVo implements Serializable {

    private String entityid;
    private String entityname;
    private String coin;
    private String discount;
    private String deadline;
    private String privilege;

    public String getEntityid() {
        return entityid;
    }

    public String getEntityname() {
        return entityname;
    }

    public String getCoin() {
        return coin;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getPrivilege() {
        return privilege;
    }
}
