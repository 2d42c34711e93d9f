/*
 * Resolves the title shown for a session and relays user-info changes to registered observers.
 * getTitle picks its source by session type: the team cache for teams, the display-name cache for
 * service sessions, and the user info provider otherwise. The team and provider branches fall back
 * to the session id when no name is found. Observers live in a static copy-on-write list, so
 * notifyUserInfoChanged can iterate while others register or unregister.
 */
package com.teldadex.sdk.uikit.helper;

import android.text.TextUtils;

import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会话标题：群会话取群名，其余取对方的显示名；用户资料变化时通知登记的观察者刷新标题。
 */
public class SessionTitleHelper {

    /**
     * Copy-on-write, so each notification loop walks a snapshot and never hits a
     * concurrent-modification error.
     */
    private static final List<TeamObservers.MembersObserver> observers = new CopyOnWriteArrayList<>();

    private static List<String> accounts = new ArrayList<>();

    public static String getTitle(String sessionId, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(sessionId);
            // A missing team or an empty name shows the raw id. For example, an unnamed team "t1"
            // is titled "t1".
            return team != null && !TextUtils.isEmpty(team.getName()) ? team.getName() : sessionId;
        }
        if (sessionType == SessionTypeEnum.ServiceOnline) {
            // named by its service account, which is no user to fetch
            return UcUserInfoCache.getInstance().getUserDisplayName(sessionId);
        }
        // as the user info provider gives it: a user not yet on the device is fetched, and the observers refresh
        UserInfoProvider.UserInfo user = UIKitManager.getUserInfoProvider().getUserInfo(sessionId);
        // Same fallback: a user with no name yet is titled by the account id.
        return user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : sessionId;
    }

    public static void setAccounts(List<String> list) {
        // Keeps its own copy, so later edits to the caller's list have no effect here. A null list
        // becomes an empty one.
        accounts = list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public static void registerObserver(TeamObservers.MembersObserver observer) {
        // Null and already-registered observers are ignored, so one observer gets one callback per
        // change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregisterObserver(TeamObservers.MembersObserver observer) {
        observers.remove(observer);
    }

    /**
     * 由用户资料缓存在资料更新后调用。
     */
    public static void notifyUserInfoChanged(List<String> changed) {
        // A null or empty change list notifies nobody.
        if (changed == null || changed.isEmpty()) {
            return;
        }
        for (TeamObservers.MembersObserver o : observers) {
            o.onUserInfoChanged(changed);
        }
    }
}
