/*
 * Builds a new Gson on each call and turns parse errors into a printed trace and null. Gson also
 * returns null for null or empty input, so callers must always check the result.
 */
package com.priritro.tvzt.common.xxyw001.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to object, with Gson.
 */
public class JsonUtils {

    /**
     * The object that the JSON text describes, or null when the text is not such JSON.
     */
    public static <T> T changeToObject(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
