/*
 * Wraps org.json so callers can chain lookups on objects that may be null: each getter returns its
 * default when the container is null, and parse returns null for null or unparsable text.
 */
package com.ixtero.android.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json access that never throws: missing or malformed values give null/0/false.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    public static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSON null, so both give null instead of
        // the text "null".
        return json == null || json.isNull(key) ? null : json.optString(key, null);
    }

    public static int getInt(JSONObject json, String key) {
        // optInt converts numeric strings, so "12" gives 12, while any other value gives 0.
        return json == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static String getStringAt(JSONArray array, int index) {
        return array == null ? null : array.optString(index, null);
    }

    /**
     * Unlike the getters, json must not be null; a JSONException, such as one for a non-finite
     * number, is printed and the put is skipped.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void put(JSONObject json, String key, int value) {
        // Boxing routes the primitive through the Object overload.
        put(json, key, Integer.valueOf(value));
    }

    public static void put(JSONObject json, String key, long value) {
        put(json, key, Long.valueOf(value));
    }
}
