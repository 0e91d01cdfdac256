package com.priritro.payment.activity;

/**
 * Target of UserFragment's payment Intent on a pad. The project holds no screen for it, so it opens empty.
 */
public class PaymentOneQRActivity extends BaseActivity {
}
