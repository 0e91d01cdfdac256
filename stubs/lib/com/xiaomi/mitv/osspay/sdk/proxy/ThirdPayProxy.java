// Stand-in for the Xiaomi TV payment SDK's ThirdPayProxy. No payment is made: createOrderAndPay
// reports an error unless a test has set paid. The callback runs at once on the calling thread.
package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

public class ThirdPayProxy {

    /** Unpaid unless a test sets it; only a test's own call sets it. */
    public static boolean paid;

    private ThirdPayProxy() {
    }

    public static ThirdPayProxy instance(Context context) {
        return new ThirdPayProxy();
    }

    /**
     * The stand-in always supports payment.
     */
    public boolean isSupportFeature() {
        return true;
    }

    /**
     * Does nothing: the stand-in has no preview mode.
     */
    public void setUsePreview(boolean usePreview) {
    }

    /**
     * Reports onSuccess when a test set paid, else onError(-1, ...). fee takes a boxed or a
     * primitive long.
     */
    public void createOrderAndPay(Long appId, String orderCode, String productName, Long fee, String desc, String extra, PayCallback callback) {
        if (paid) {
            callback.onSuccess(new PayOrder());
        } else {
            callback.onError(-1, "not paid");
        }
    }
}
