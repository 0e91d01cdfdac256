// Stand-in for the YunOS payment client's YunOSPayResult: the outcome of PayClient.YunPay.
package com.aliyun.pay.client;

public class YunOSPayResult {

    private final boolean payResult;

    YunOSPayResult(boolean payResult) {
        this.payResult = payResult;
    }

    /**
     * True when the payment went through.
     */
    public boolean getPayResult() {
        return payResult;
    }
}
