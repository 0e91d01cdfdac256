// Stand-in for the ShaFa (xmxgame) payment SDK's PayInfo: the order handed to TVPayment.create.
package com.xmxgame.pay;

import org.json.JSONObject;

public class PayInfo {

    private JSONObject customData;
    private String notifyUrl;
    private String name;
    private int quantity;
    private double price;

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
