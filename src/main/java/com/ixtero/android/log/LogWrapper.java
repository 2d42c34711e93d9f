/*
 * Writes SDK log lines to Android's Log under one tag, with the caller's tag put in front of the
 * message. debug, info and warn are silenced when the SDK options set logFlag to false, while err
 * always writes. The infoXxx helpers are info with a fixed area name.
 */
package com.ixtero.android.log;

import android.util.Log;

import com.ixtero.android.SDKGlobal;

/**
 * The SDK's log; off when SDKOptions.logFlag is false.
 */
public final class LogWrapper {

    private static final String TAG = "IxteroSDK";

    private LogWrapper() {
    }

    private static boolean on() {
        // Before any options are set, logging stays on.
        return SDKGlobal.getSDKOption() == null || SDKGlobal.getSDKOption().logFlag;
    }

    public static void debug(String tag, String msg) {
        if (on()) {
            // Example: debug("net", "ok") logs "net: ok" under the tag IxteroSDK.
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (on()) {
            Log.i(TAG, tag + ": " + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (on()) {
            Log.w(TAG, tag + ": " + msg);
        }
    }

    public static void err(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void infoCore(String msg) {
        info("core", msg);
    }

    public static void infoUI(String msg) {
        info("ui", msg);
    }

    public static void infoAudio(String msg) {
        info("audio", msg);
    }

    public static void infoRoom(String msg) {
        info("room", msg);
    }

    public static void infoTest(String msg) {
        info("test", msg);
    }
}
