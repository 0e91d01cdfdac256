package com.priritro.sdk.utils;

/**
 * Constants shared by the SDK's callers.
 */
public class Constans {

    /** Request code of the DoMy cashier ("com.hiveview.pay.cashpay") started for a result. */
    public static final int PAY_REQUEST_PAY_CASH_CODE = 1001;
}
