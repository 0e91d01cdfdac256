package com.priritro.appstore.activity;

import android.app.Activity;

/**
 * The payment screen for the China Mobile channels ("mm_10086_"), opened from the user page with
 * the same extras as the payment screen. Its content is not part of this project: it opens empty.
 */
public class MobileMActivity extends Activity {
}
