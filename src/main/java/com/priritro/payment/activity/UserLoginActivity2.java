package com.priritro.payment.activity;

/**
 * Target of the login Intents (PaymentActivity, UserFragment). The project holds no screen for it, so it opens empty.
 */
public class UserLoginActivity2 extends BaseActivity {
}
