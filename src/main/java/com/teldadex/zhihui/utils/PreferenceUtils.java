/*
 * Reads typed values by key from a single app-private preferences file, returning a fixed default
 * when the key is absent.
 */
package com.teldadex.zhihui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every getter reads the one "IxteRo_SP" file in private mode.
 */
public class PreferenceUtils {
    private static final String preferencesName = "IxteRo_SP";


    /**
     * 从SharedPreferences读取值
     */
    public static boolean getSpBoolean(Context context, String preferenceKey) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);//私有
        // An absent key gives false, so it cannot be told apart from a stored false; a key stored
        // with another type throws ClassCastException.
        return preferences.getBoolean(preferenceKey, false);
    }

    /**
     * 从SharedPreferences读取值
     */
    public static int getSpInt(Context context, String preferenceKey) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);//私有
        // -1 marks an absent key, so a stored -1 looks the same as a missing one.
        return preferences.getInt(preferenceKey, -1);
    }


    /**
     * 从SharedPreferences读取值
     */
    public static String getSpString(Context context, String preferenceKey) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);//私有
        // An absent key gives "" rather than null.
        return preferences.getString(preferenceKey, "");
    }
}
