/*
 * Tracks whether the post-login data sync has finished by watching the SDK online status. Once
 * registerObservers(true) has added the observer, a LOGINED status sets the flag and starts
 * loading the top-level organization (parent id "0") through DepartInfoCache. reset clears the
 * flag on logout.
 */
package com.teldadex.sdk.uikit;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.StatusCode;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.AuthServiceObserver;
import com.teldadex.sdk.uikit.cache.DepartInfoCache;

/**
 * 记录登录后数据是否已同步：连接进入 LOGINED 即视为完成，注销时 reset。
 */
public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    /**
     * The SDK status callback and reset write this flag, possibly from different threads, so it is
     * volatile.
     */
    private volatile boolean syncCompleted;

    private final Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code == StatusCode.LOGINED) {
                syncCompleted = true;
                // the organization (all its departments and colleagues) into the local contact data
                DepartInfoCache.getInstance().loadDepartAndUser("0");
            }
        }
    };

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    /**
     * Pass true to start receiving status changes and false to stop. Until a true call is made,
     * the flag never becomes true and the organization load never starts.
     */
    public void registerObservers(boolean register) {
        UcSTARSDKClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }

    public void reset() {
        syncCompleted = false;
    }
}
