/*
 * Stores and reads one value per key in the private "priritro" file, choosing the typed
 * SharedPreferences call with instanceof. setParam writes with apply. getParam looks the key up
 * with the default's type, so reader and writer must agree on the type.
 */
package com.priritro.payment.manager.sharePre;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the shared "priritro" preferences file. The app store's SharedPreferencesUtils
 * hands on to this one, so a key written by one is read by the other.
 * The stored type follows the class of the value or of the default.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "priritro";

    /**
     * Stores a String, Integer, Boolean, Float or Long under the key.
     */
    public static void setParam(Context context, String key, Object object) {
        // A new editor is made per call, so each call commits only its own key.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // apply updates the in-memory values at once and writes the file later, so a getParam
        // right after sees the new value. A value of any other type, such as a Double or null,
        // stores nothing and the apply is empty.
        editor.apply();
    }

    /**
     * Reads the key as the type of the default, which is returned when the key is missing.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            // Asking with a default of another type than the stored one makes SharedPreferences
            // throw ClassCastException. For example, setParam(ctx, "n", 5) followed by
            // getParam(ctx, "n", 0L) throws.
            return sp.getLong(key, (Long) defaultObject);
        }
        // For a null or unsupported default, no lookup is made and null is returned.
        return null;
    }
}
