package com.ixtero.android;

import android.content.Context;

import com.ixtero.android.sdk.SDKOptions;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.LoginInfo;
import com.ixtero.android.user.UserDepartStore;

import java.util.List;

/**
 * Process-wide state of the SDK: context, options, the login in use and the last error code the
 * auth server gave with a 403 (500 licence expired, 501 online-user limit, ...).
 */
public final class SDKGlobal {

    private static Context context;
    private static SDKOptions options;
    private static volatile LoginInfo loginInfo;
    private static String appKey;
    private static volatile int errorCode;

    private SDKGlobal() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static SDKOptions getSDKOption() {
        return options;
    }

    public static void setSDKOption(SDKOptions sdkOptions) {
        options = sdkOptions;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static void setLoginInfo(LoginInfo info) {
        loginInfo = info;
    }

    /** The logged-in account, or null. */
    public static String currAccount() {
        LoginInfo info = loginInfo;
        return info == null ? null : info.getAccount();
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static int getErrorCode() {
        return errorCode;
    }

    public static void setErrorCode(int code) {
        errorCode = code;
    }

    /** Whether the departments of the current account are in the local database. */
    public static boolean isUserInfoSaved() {
        String account = currAccount();
        if (account == null) {
            return false;
        }
        List<String> ids = UserDepartStore.getDepartIds(account);
        return ids != null && !ids.isEmpty();
    }

    public static <T> T getService(Class<T> clazz) {
        return UcSTARSDKClient.getService(clazz);
    }
}
