/*
 * Forwards both calls unchanged to com.priritro.payment.manager.sharePre.SharedPreferencesUtils.
 * The file name, the stored types and the defaults are therefore all decided there.
 */
package com.priritro.appstore.manager.sharePer;

import android.content.Context;

/**
 * The app store's access to the shared "priritro" preferences file. It hands on to the payment
 * module's SharedPreferencesUtils, so a key written here (e.g. "bind") is read there.
 */
public class SharedPreferencesUtils {

    public static void setParam(Context context, String key, Object object) {
        com.priritro.payment.manager.sharePre.SharedPreferencesUtils.setParam(context, key, object);
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        // Returns null when defaultObject is not one of the five supported types.
        return com.priritro.payment.manager.sharePre.SharedPreferencesUtils.getParam(context, key, defaultObject);
    }
}
