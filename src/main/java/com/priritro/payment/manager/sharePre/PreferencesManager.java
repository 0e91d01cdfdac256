/*
 * Wraps a context for reading session values from the shared preferences. Subclasses, such as the
 * app store's PreferencesManager, reuse the protected context for their own keys.
 */
package com.priritro.payment.manager.sharePre;

import android.content.Context;

/**
 * Session values of the shared "priritro" preferences, read by the payment screens.
 */
public class PreferencesManager {

    /**
     * Kept as given; every read goes through it.
     */
    protected Context context;

    public PreferencesManager(Context context) {
        this.context = context;
    }

    /**
     * The session authority the app store stored under "authority", or "" when there is none.
     */
    public String getAuthority() {
        return (String) SharedPreferencesUtils.getParam(context, "authority", "");
    }
}
