package com.teldadex.tracking.statisticsutil;

import android.util.Log;

/**
 * Log output of the tracking code. Errors are always logged; info only when the config enables
 * debugging.
 */
class UmsLog {

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void e(String tag, Class<?> cls, String msg) {
        Log.e(tag, cls.getSimpleName() + ": " + msg);
    }

    static void i(String tag, Class<?> cls, String msg) {
        if (UmsAgent.getInstanceLocal().getConfig().isDebugEnable()) {
            Log.i(tag, cls.getSimpleName() + ": " + msg);
        }
    }
}
