/*
 * Caches user profiles by account. getUserInfo reads memory and then the SDK's local store,
 * keeping only IxteRoUserInfo profiles. getUserInfoFromRemote asks the server and stores the
 * reply, and DepartInfoCache also feeds users in through putUsers. Each putUsers call passes the
 * accounts it stored to SessionTitleHelper. The name helpers build on getUserInfo and use the
 * account as the last fallback.
 */
package com.teldadex.sdk.uikit.cache;

import android.text.TextUtils;

import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.UserService;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户资料缓存：先查内存，再查 SDK 本地库（UserService.getUserInfo），最后向服务器拉取（UserService.fetchUserInfo）。
 * 组织架构拉回的用户（DepartInfoCache）也放进来。
 */
public class UcUserInfoCache {

    private static final UcUserInfoCache instance = new UcUserInfoCache();

    /**
     * Account to profile. Written from request callbacks and the organization observer, and read
     * by the getters.
     */
    private final Map<String, IxteRoUserInfo> users = new ConcurrentHashMap<>();

    public static UcUserInfoCache getInstance() {
        return instance;
    }

    public IxteRoUserInfo getUserInfo(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        IxteRoUserInfo info = users.get(account);
        // No server request happens here. A miss in both memory and the store returns null until
        // getUserInfoFromRemote or putUsers fills the entry.
        if (info == null) {
            UserInfoProvider.UserInfo local = UcSTARSDKClient.getService(UserService.class).getUserInfo(account);
            // A store result of another UserInfo type is not cached and yields null.
            if (local instanceof IxteRoUserInfo) {
                info = (IxteRoUserInfo) local;
                users.put(account, info);
            }
        }
        return info;
    }

    /**
     * 从服务器获取用户资料，成功后更新缓存；callback 可以为 null。
     */
    public void getUserInfoFromRemote(final String account, final RequestCallback<IxteRoUserInfo> callback) {
        // account must not be null, because equals is called on it for each non-null profile
        // returned.
        UcSTARSDKClient.getService(UserService.class).fetchUserInfo(Collections.singletonList(account))
                .setCallback(new RequestCallback<List<IxteRoUserInfo>>() {
                    @Override
                    public void onSuccess(List<IxteRoUserInfo> result) {
                        IxteRoUserInfo info = null;
                        if (result != null) {
                            // Every returned profile is cached, not only the one asked for.
                            putUsers(result);
                            for (IxteRoUserInfo u : result) {
                                // If several entries share the account, the last one wins. If none
                                // matches, onSuccess receives null.
                                if (u != null && account.equals(u.getAccount())) {
                                    info = u;
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        if (callback != null) {
                            callback.onFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        if (callback != null) {
                            callback.onException(exception);
                        }
                    }
                });
    }

    public void putUsers(List<? extends IxteRoUserInfo> list) {
        if (list == null) {
            return;
        }
        List<String> changed = new ArrayList<>();
        for (IxteRoUserInfo u : list) {
            // Profiles without an account are skipped and not reported.
            if (u != null && !TextUtils.isEmpty(u.getAccount())) {
                users.put(u.getAccount(), u);
                changed.add(u.getAccount());
            }
        }
        // Called for every non-null list, with an empty list when nothing was stored.
        SessionTitleHelper.notifyUserInfoChanged(changed);
    }

    /**
     * 缓存里的全部用户（供联系人搜索）。
     */
    public List<IxteRoUserInfo> getAllUsers() {
        // A copy holding only profiles already cached. Users never looked up or synced are absent.
        return new ArrayList<>(users.values());
    }

    /**
     * 用户名，未知用户返回 null。
     */
    public String getUserName(String account) {
        IxteRoUserInfo info = getUserInfo(account);
        return info != null ? info.getName() : null;
    }

    /**
     * 显示名：有名字用名字，否则用帐号。
     */
    public String getUserDisplayName(String account) {
        String name = getUserName(account);
        // An empty name falls back to the account, and a null account gives null.
        return TextUtils.isEmpty(name) ? account : name;
    }

    public String getUserId(String account) {
        IxteRoUserInfo info = getUserInfo(account);
        // Returns the profile's account when it has one, otherwise the given account, which is
        // also the result for unknown users.
        return info != null && !TextUtils.isEmpty(info.getAccount()) ? info.getAccount() : account;
    }

    public void clearCache() {
        users.clear();
    }
}
