package com.teldadex.zhihui.user;

import android.text.TextUtils;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;

/**
 * Keeps the signed-in user's own profile in the user-info cache, where the screens read the
 * user's display name and avatar from.
 */
public class UserProfileHelper {

    /**
     * Run at start-up (IxteroApplication): with a stored login, the own profile is fetched into
     * the cache.
     */
    public static void install() {
        String account = UserPrefs.getAccount();
        if (!TextUtils.isEmpty(account)) {
            UcUserInfoCache.getInstance().getUserInfoFromRemote(account, null);
        }
    }
}
