package com.ixtero.android.retrofitnetwork;

/**
 * Switch for the HTTP client's request/response logging.
 */
public final class LogUtil {

    public static boolean DEBUG = true;

    private LogUtil() {
    }
}
