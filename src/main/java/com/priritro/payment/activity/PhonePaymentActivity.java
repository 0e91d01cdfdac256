package com.priritro.payment.activity;

/**
 * Target of UserFragment's payment Intent for the 3jidi_phone_ channels. The project holds no screen for it, so it opens empty.
 */
public class PhonePaymentActivity extends BaseActivity {
}
