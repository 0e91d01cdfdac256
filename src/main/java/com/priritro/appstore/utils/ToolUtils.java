/*
 * Provides a device id that stays the same and a tablet check. createUniqueID prefers the system's
 * ANDROID_ID and otherwise falls back to a UUID kept in the shared preferences. TaskUtils sends
 * that id to the server from a worker thread.
 */
package com.priritro.appstore.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import com.priritro.appstore.manager.sharePer.SharedPreferencesUtils;

import java.util.UUID;

/**
 * Device identity and kind.
 */
public class ToolUtils {

    /**
     * This device's id: its ANDROID_ID, or, where the system gives none, a random id made on the
     * first call and kept under "unique_id" in the "priritro" preferences, so every call returns
     * the same value.
     */
    public static synchronized String createUniqueID(Context context) {
        // Checked on every call, so an ANDROID_ID that appears later is used instead of the stored
        // UUID.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The class lock makes this check-then-store atomic, so two threads without an ANDROID_ID
        // can't each store a different UUID. apply updates the in-memory preferences at once, so
        // the next call reads the stored id.
        id = (String) SharedPreferencesUtils.getParam(context, "unique_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPreferencesUtils.setParam(context, "unique_id", id);
        }
        return id;
    }

    /**
     * True for a tablet: a large or extra-large screen that is not a television (a TV's screen is
     * large too, but it is worked with a remote control).
     */
    public static boolean isPad(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Keeps only the type bits of uiMode; UI_MODE_TYPE_TELEVISION marks a TV.
        int mode = configuration.uiMode & Configuration.UI_MODE_TYPE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE && mode != Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
