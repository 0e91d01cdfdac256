package com.priritro.appstore.manager.sharePer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the shared "priritro" preferences file. The type of a value is
 * taken from the class of the default (getParam) or of the value itself (setParam): String,
 * Integer, Boolean, Float or Long. The payment module's SharedPreferencesUtils uses the same file,
 * so a key written here (e.g. "bind") is read there.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "priritro";

    public static void setParam(Context context, String key, Object object) {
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
        editor.apply();
    }

    /**
     * Returns the stored value, or defaultObject when the key is absent; null for a default of
     * another type.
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
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
