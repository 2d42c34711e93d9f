package com.ixtero.android.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The same never-throwing access as JsonHelper, under the names some callers use.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static JSONObject parse(String json) {
        return JsonHelper.parse(json);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return JsonHelper.getArray(json, key);
    }

    public static String getString(JSONArray array, int index) {
        return JsonHelper.getStringAt(array, index);
    }

    public static String getString(JSONObject json, String key) {
        return JsonHelper.getString(json, key);
    }
}
