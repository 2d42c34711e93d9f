// Stand-in for JVerification's JVerificationInterface (cn.jiguang.sdk:jverification, not served by Maven
// Central), the carrier one-click sign-in service. It can't be had here: the SDK itself starts (init
// answers 8000), but one-click login is not available: isInitSuccess and checkVerifyEnable answer
// false, and loginAuth answers LOGIN_UNAVAILABLE with no token, so the app's own sign-in stays in use.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {

    public static final int INIT_SUCCESS = 8000;
    /** loginAuth failed: no carrier sign-in on this device. */
    public static final int LOGIN_UNAVAILABLE = 6001;

    private static JVerifyUIConfig uiConfig;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(INIT_SUCCESS, "init success");
        }
    }

    /** Whether one-click login is ready to use; it never is here. */
    public static boolean isInitSuccess() {
        return false;
    }

    /** Whether the network and SIM allow one-click login; they don't here. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void clearPreLoginCache() {
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (listener != null) {
            listener.onResult(LOGIN_UNAVAILABLE, "one-click login is not available", "");
        }
    }
}
