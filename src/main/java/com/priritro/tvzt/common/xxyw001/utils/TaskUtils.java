/*
 * Wraps the SanSDKManager authority call for this app. authorityThread runs the request on a new
 * thread so the call may block, and writes the parsed fields into SharedPreferencesManager for
 * other screens to read later. There is no callback, so the values are not there right after the
 * call returns. The device is identified through deviceId.
 */
package com.priritro.tvzt.common.xxyw001.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.priritro.sdk.manager.SanSDKManager;
import com.priritro.tvzt.common.xxyw001.manager.ui.sharedPreferences.SharedPreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background tasks of the app.
 */
public class TaskUtils {

    private Context context;
    private SharedPreferencesManager preferencesManager;

    public TaskUtils(Context context) {
        this.context = context;
        preferencesManager = new SharedPreferencesManager(context);
    }

    /**
     * Asks the backend for a session of this device on a worker thread and stores its authority,
     * the user's credits, the running campaign's id, showType and ad picture, and whether the campaign
     * is on for this user.
     * A failed request stores nothing.
     */
    public void authorityThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The app key is fixed; the device id is the only input that varies.
                String result = SanSDKManager.authority("xxyw001", deviceId());
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Each setter runs as soon as its key is read. A reply that lacks a later
                        // key such as showType still stores the earlier values before
                        // JSONException skips the rest.
                        JSONObject object = new JSONObject(result);
                        preferencesManager.setAuthority(object.getString("authority"));
                        preferencesManager.setCredits(object.getString("credits"));
                        preferencesManager.setActivityID(object.getString("activityId"));
                        // org.json's getInt and getBoolean also accept strings such as "2" or
                        // "true".
                        preferencesManager.setShowType(object.getInt("showType"));
                        preferencesManager.setAdPicture(object.getString("adPicture"));
                        preferencesManager.setActivityIsStart(object.getBoolean("activityIsStart"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The device's ANDROID_ID, or its serial when the system gives none.
     */
    private String deviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // Whatever Build.SERIAL holds is used as it is, even when that is empty.
            id = Build.SERIAL;
        }
        return id;
    }
}
