package com.teldadex.zhihui.user;

import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.StatusCode;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.AuthServiceObserver;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.util.RoleManagerUtil;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;

/**
 * Keeps the signed-in user's own profile in the user-info cache, where the screens read the
 * user's display name and avatar from, and the user's business role in RoleManagerUtil.
 */
public class UserProfileHelper {

    private static final RequestCallbackWrapper<IxteRoUserInfo> OWN_ROLE = new RequestCallbackWrapper<IxteRoUserInfo>() {
        @Override
        public void onResult(int code, IxteRoUserInfo info, Throwable exception) {
            if (info != null) {
                RoleManagerUtil.getInstance().setBizRole(info.getBizrole() == null ? "" : info.getBizrole());
            }
        }
    };

    /** At each login (a fresh one too, which the start-up knows nothing of) the own profile is fetched. */
    private static final Observer<StatusCode> LOGGED_IN = code -> {
        if (code == StatusCode.LOGINED && !TextUtils.isEmpty(SDKGlobal.currAccount())) {
            UcUserInfoCache.getInstance().getUserInfoFromRemote(SDKGlobal.currAccount(), OWN_ROLE);
        }
    };

    /**
     * Run at start-up (IxteroApplication): with a stored login, the own profile is fetched into
     * the cache; and again at each login.
     */
    public static void install() {
        UcSTARSDKClient.getService(AuthServiceObserver.class).observeOnlineStatus(LOGGED_IN, true);
        String account = UserPrefs.getAccount();
        if (!TextUtils.isEmpty(account)) {
            UcUserInfoCache.getInstance().getUserInfoFromRemote(account, OWN_ROLE);
        }
    }
}
