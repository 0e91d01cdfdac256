/*
 * Adds the channel lookup to the payment module's preferences reader, using the context that base
 * class keeps. getAuthority is inherited unchanged.
 */
package com.priritro.appstore.manager.sharePer;

import android.content.Context;

/**
 * The session values the fragments read, kept in the shared "priritro" preferences file: the
 * payment module's authority ("authority", stored by TaskUtils) and the sale channel ("channel_type").
 */
public class PreferencesManager extends com.priritro.payment.manager.sharePre.PreferencesManager {

    public PreferencesManager(Context context) {
        super(context);
    }

    public String getChannelType() {
        // Returns "" when no channel has been stored.
        return (String) SharedPreferencesUtils.getParam(context, "channel_type", "");
    }
}
