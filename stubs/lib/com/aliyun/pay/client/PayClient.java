// Stand-in for the YunOS payment client's PayClient. No payment is made: YunPay answers not paid
// unless a test has set paid.
package com.aliyun.pay.client;

import android.content.Context;
import android.os.Bundle;

public class PayClient {

    /** Unpaid unless a test sets it; only a test's own call sets it. */
    public static boolean paid;

    public PayClient() {
    }

    /**
     * Pays the signed Alipay order; the result tells whether it was paid.
     */
    public YunOSPayResult YunPay(Context context, String order, String sign, Bundle bundle) {
        return new YunOSPayResult(paid);
    }
}
