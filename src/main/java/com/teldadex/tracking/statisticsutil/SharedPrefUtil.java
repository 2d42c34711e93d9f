/*
 * Wraps the private "ums_agent" preferences file, storing and reading string values.
 */
package com.teldadex.tracking.statisticsutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracking code's own preferences file.
 */
class SharedPrefUtil {
    private final SharedPreferences preferences;

    SharedPrefUtil(Context context) {
        preferences = context.getSharedPreferences("ums_agent", Context.MODE_PRIVATE);
    }

    void setValue(String key, String value) {
        // apply writes to disk in the background, so a value read right after is already visible
        // in memory.
        preferences.edit().putString(key, value).apply();
    }

    String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
