// Stand-in for the Ali TV game SDK's AliTvSdk (YunOS payment). No payment is made: payFromServer
// reports a cancel unless a test has set paid. Callbacks run at once on the calling thread.
package com.de.aligame.api;

import android.content.Context;

import com.de.aligame.core.api.Listeners;

public class AliTvSdk {

    /** Unpaid unless a test sets it; only a test's own call sets it. */
    public static boolean paid;

    /**
     * Does nothing: the stand-in writes no log.
     */
    public static void logSwitch(boolean on) {
    }

    /**
     * Reports onInitFinish at once. The last argument is not used.
     */
    public static void init(Context context, String appKey, String appSecret, Listeners.IInitListener listener, Object other) {
        listener.onInitFinish();
    }

    /**
     * Reports onSuccess when a test set paid, else onCancel.
     */
    public static void payFromServer(String productName, String amount, String orderCode, String notifyUrl, Listeners.IPayListener listener) {
        if (paid) {
            listener.onSuccess(orderCode, 0);
        } else {
            listener.onCancel(orderCode, -1);
        }
    }

    /**
     * Does nothing: the stand-in holds nothing to free.
     */
    public static void destroy() {
    }
}
