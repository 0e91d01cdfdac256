/*
 * Wraps one private SharedPreferences file with a typed getter and setter per key, each getter
 * supplying the value used before anything was written. Setters write through apply, so the new
 * value is visible to readers in this process at once while the disk write happens in the
 * background. Instances hold no state of their own beyond the preferences handle, so any number
 * can be created and they all see the same values.
 */
package com.priritro.tvzt.common.xxyw001.manager.ui.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in the SharedPreferences file "xxyw001". TaskUtils writes the session
 * (authority, credits, activityId, showType, adPicture, activityIsStart); the screens read them and keep isBuying.
 */
public class SharedPreferencesManager {

    /**
     * Fetched once in the constructor; every accessor reads or edits this same object.
     */
    private SharedPreferences preferences;

    public SharedPreferencesManager(Context context) {
        preferences = context.getSharedPreferences("xxyw001", Context.MODE_PRIVATE);
    }

    /**
     * The session token the backend handed out, or null before the first session.
     */
    public String getAuthority() {
        // The null default lets callers tell a missing session apart from an empty token.
        return preferences.getString("authority", null);
    }

    public void setAuthority(String authority) {
        // Each setter opens its own editor, so two setter calls are two separate commits rather
        // than one atomic change.
        preferences.edit().putString("authority", authority).apply();
    }

    /**
     * The user's credits as a decimal string, "0.0" when none.
     */
    public String getCredits() {
        // Kept as a string, so callers parse it themselves; the default parses to 0.0.
        return preferences.getString("credits", "0.0");
    }

    public void setCredits(String credits) {
        preferences.edit().putString("credits", credits).apply();
    }

    /**
     * The id of the app's running campaign, "" when none runs.
     */
    public String getActivityID() {
        return preferences.getString("activityId", "");
    }

    public void setActivityID(String activityId) {
        preferences.edit().putString("activityId", activityId).apply();
    }

    /**
     * The running campaign's showType (1 blinking picture, 2 box draw), 0 when none runs.
     */
    public int getShowType() {
        // Stored as an int, unlike most keys; reading this key with getString would throw
        // ClassCastException.
        return preferences.getInt("showType", 0);
    }

    public void setShowType(int showType) {
        preferences.edit().putInt("showType", showType).apply();
    }

    /**
     * The running campaign's ad picture URL, "" when none runs.
     */
    public String getAdPicture() {
        return preferences.getString("adPicture", "");
    }

    public void setAdPicture(String adPicture) {
        preferences.edit().putString("adPicture", adPicture).apply();
    }

    /**
     * Whether the campaign is on for this user (the home page then shows its box).
     */
    public boolean getActivityIsStart() {
        return preferences.getBoolean("activityIsStart", false);
    }

    public void setActivityIsStart(boolean activityIsStart) {
        preferences.edit().putBoolean("activityIsStart", activityIsStart).apply();
    }

    /**
     * Whether the user is known to have bought the product.
     */
    public boolean getIsBuying() {
        return preferences.getBoolean("isBuying", false);
    }

    public void setIsBuying(boolean isBuying) {
        preferences.edit().putBoolean("isBuying", isBuying).apply();
    }

    /**
     * The sale channel: doMyBox, XiaoMi, DangBei, YunOS or ShaFa; anything else, and the default
     * "3jidi", is the direct QR channel.
     */
    public String getVersionType() {
        return preferences.getString("versionType", "3jidi");
    }
}
