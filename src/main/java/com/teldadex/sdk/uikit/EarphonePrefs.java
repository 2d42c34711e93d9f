/*
 * Stores one boolean earphone-mode flag, false by default, in a SharedPreferences file whose name
 * includes the current account, so each account keeps its own setting.
 */
package com.teldadex.sdk.uikit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 耳机模式
 * <p/>
 */
public class EarphonePrefs {

    public static void setEarphoneMode(boolean open) {
        putBoolean("KEY_EARPHONE_MODE", open);
    }

    public static boolean isEarphoneMode() {
        return getBoolean("KEY_EARPHONE_MODE", false);
    }

    private static boolean getBoolean(String key, boolean value) {
        return getPreferences().getBoolean(key, value);
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = getPreferences().edit();
        e.putBoolean(key, value);
        e.commit();
    }

    static SharedPreferences getPreferences() {
        // UIKitManager.init must have run first, because before that getContext returns null and
        // this call throws.
        return UIKitManager.getContext().getSharedPreferences("UIKit." + UserPrefs.getAccount(), Context.MODE_PRIVATE);
    }
}
