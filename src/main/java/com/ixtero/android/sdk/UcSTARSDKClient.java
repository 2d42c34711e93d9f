package com.ixtero.android.sdk;

import android.content.Context;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.auth.AuthServiceImpl;
import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.invocation.ServiceRegistry;
import com.ixtero.android.sdk.auth.LoginInfo;

/**
 * Entry point of the IM SDK: initSDKContext, init (with the stored login, if any) and
 * getService, which hands out one instance per service interface.
 */
public class UcSTARSDKClient {

    private UcSTARSDKClient() {
    }

    public static void initSDKContext(Context context) {
        SDKGlobal.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Sets up the SDK; with a stored login (account and token) it logs in again in the background.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        initSDKContext(context);
        // a (re)start opens the account's database afresh on first use
        DatabaseManager.getInstance().close();
        SDKGlobal.setSDKOption(options != null ? options : new SDKOptions());
        if (options != null && options.sdkCallback != null) {
            options.sdkCallback.onInit();
        }
        if (info != null) {
            AuthServiceImpl.autoLogin(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return ServiceRegistry.getService(clazz);
    }
}
