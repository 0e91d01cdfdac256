/*
 * Wraps the reply's "result" array; null when the reply has none.
 */
package com.priritro.payment.pojo;

import java.util.List;

/**
 * The product list from PaymengManager.findProduct.
 */
public class SetPriceResVo {

    private List<SetPriceRes> result;

    public List<SetPriceRes> getResult() {
        return result;
    }
}
