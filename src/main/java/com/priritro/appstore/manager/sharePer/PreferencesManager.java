package com.priritro.appstore.manager.sharePer;

import android.content.Context;

/**
 * The session values the fragments read, kept in the shared "priritro" preferences file:
 * the sale channel ("channel_type") and the authority that TaskUtils stores ("authority").
 */
public class PreferencesManager {
    private Context context;

    public PreferencesManager(Context context) {
        this.context = context;
    }

    public String getChannelType() {
        return (String) SharedPreferencesUtils.getParam(context, "channel_type", "");
    }

    public String getAuthority() {
        return (String) SharedPreferencesUtils.getParam(context, "authority", "");
    }
}
