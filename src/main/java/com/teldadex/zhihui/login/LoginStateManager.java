/*
 * Holds a shared list of state listeners and clears per-user state when the user logs out.
 * notifyStateChanged passes one int state to each listener in list order. logout is a fixed series
 * of resets with no return value: it clears both WebView cookie stores, releases SDK caches,
 * resets chat room, sync and drop state, and blanks the stored token, role, domain and account
 * values.
 */
package com.teldadex.zhihui.login;

import com.teldadex.sdk.uikit.LoginSyncDataStatusObserver;
import com.teldadex.sdk.uikit.StoragePaths;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.ui.drop.DropManager;
import com.teldadex.zhihui.chatroom.helper.ChatRoomHelper;
import com.teldadex.zhihui.session.SessionHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.util.RoleManagerUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginStateManager {
    /**
     * Because the list is copy-on-write, each notification loop walks a snapshot, so changes to
     * the list during a pass do not affect that pass.
     */
    private static List<StateListener> listeners = new CopyOnWriteArrayList<>();

    public static void notifyStateChanged(int newState) {
        for (StateListener listener : listeners) {
            listener.onStateChanged(newState);
        }
    }

    public static void logout() {
        CookieManager.getInstance().removeAllCookies(null);
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        UIKitManager.releaseCache();
        ChatRoomHelper.clear();
        LoginSyncDataStatusObserver.getInstance().reset();
        DropManager.getInstance().reset();
        SDKSharedPreferences.getInstance().saveAccessToken("");
        UIKitManager.setMessageListener(null);
        RoleManagerUtil.getInstance().setRole("");
        RoleManagerUtil.getInstance().setBizRole("");
        RoleManagerUtil.getInstance().setDomain("");
        UserPrefs.setOrganizeAdmin(false);
        UserPrefs.setAccount("");
        UserPrefs.setJoinedOrganization("");
        // Unlike the other values, the company title is set back to a fixed default label instead
        // of being emptied.
        StoragePaths.companyTitle = "组织架构";
    }

    public interface StateListener {
        void onStateChanged(int newState);
    }
}
