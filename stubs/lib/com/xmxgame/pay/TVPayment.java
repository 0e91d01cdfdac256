// Stand-in for the ShaFa (xmxgame) payment SDK's TVPayment. No payment is made: create reports
// status -1 (failed) unless a test has set paid, then 11 (paid). The callback runs at once on the
// calling thread.
package com.xmxgame.pay;

import android.content.Context;

public class TVPayment {

    /** Unpaid unless a test sets it; only a test's own call sets it. */
    public static boolean paid;

    public interface Callback {
        void onStatusChanged(int status, PayInfo info);
    }

    /**
     * Does nothing: the stand-in needs no set-up.
     */
    public static void init(Context context) {
    }

    public static void create(PayInfo info, Callback callback) {
        callback.onStatusChanged(paid ? 11 : -1, info);
    }
}
