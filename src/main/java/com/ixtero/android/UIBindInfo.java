package com.ixtero.android;

import com.ixtero.android.sdk.StatusCode;

/**
 * What the UI shows right now: the open session ("" for none), whether the user is at the
 * screen (awake), and the link's online status.
 */
public final class UIBindInfo {

    private static volatile String sessionUri = "";
    private static volatile boolean awake = true;
    private static volatile StatusCode statusCode = StatusCode.UNLOGIN;

    private UIBindInfo() {
    }

    public static String getSessionUri() {
        return sessionUri;
    }

    public static void setSessionUri(String uri) {
        sessionUri = uri == null ? "" : uri;
    }

    public static void wakeup(boolean on) {
        awake = on;
    }

    public static boolean isWakeup() {
        return awake;
    }

    public static StatusCode getStatusCode() {
        return statusCode;
    }

    public static void setStatusCode(StatusCode code) {
        statusCode = code;
    }
}
