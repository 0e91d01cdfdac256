/*
 * Runs the session request off the main thread and stores its result in the shared preferences.
 * authorityThread reads "apk_type", gets the device id from ToolUtils, calls
 * SJDsdkManager.authority and writes "authority". Nothing reports when this is done, so a
 * getAuthority call made right after may still see the old value.
 */
package com.priritro.appstore.utils;

import android.content.Context;

import com.priritro.appstore.manager.sharePer.SharedPreferencesUtils;
import com.priritro.sdk.manager.SJDsdkManager;

import org.json.JSONObject;

/**
 * Background tasks of the app-store screens.
 */
public class TaskUtils {
    private Context context;

    public TaskUtils(Context context) {
        this.context = context;
    }

    /**
     * Asks the server for a session on a worker thread, by the app type stored under "apk_type"
     * and this device's id, and stores the authority it hands out under "authority", where
     * preferencesManager.getAuthority() reads it. A failed request or a reply without an authority
     * leaves the stored value as it was.
     */
    public void authorityThread() {
        // Starts a new thread per call. Two calls can overlap, and whichever write lands last
        // stays stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String apkType = (String) SharedPreferencesUtils.getParam(context, "apk_type", "");
                    String result = SJDsdkManager.authority(apkType, ToolUtils.createUniqueID(context));
                    JSONObject object = new JSONObject(result);
                    SharedPreferencesUtils.setParam(context, "authority", object.getString("authority"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
