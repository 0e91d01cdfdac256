package com.priritro.payment.activity;

/**
 * Target of the register Intents (PaymentActivity, UserFragment). The project holds no screen for it, so it opens empty.
 */
public class UserRegisterActivity2 extends BaseActivity {
}
