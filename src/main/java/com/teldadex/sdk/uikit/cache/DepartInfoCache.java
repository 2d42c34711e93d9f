/*
 * Caches organization nodes, each holding the child departments and users under one parent id.
 * loadDepartAndUser answers from memory or the SDK's local store and always asks the server as
 * well. The server's answer arrives only through the observer that registerObservers(true) adds.
 * onDepartUpdate then stores the node, hands its users to UcUserInfoCache and tells each listener.
 * Department names and paths are read straight from the SDK store, not from this map.
 */
package com.teldadex.sdk.uikit.cache;

import android.text.TextUtils;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.depart.DepartServiceObserver;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 组织架构缓存：按上级部门 id 缓存子部门和用户。数据先取 SDK 本地库，再向服务器拉取；
 * 服务器结果经 DepartServiceObserver.observeDepartAndUserInfoUpdate 到达，更新缓存并通知监听者。
 */
public class DepartInfoCache {

    public interface DepartChangeListener {
        void onDepartInfoChange(DepartAndUserWraper node);
    }

    private static final DepartInfoCache instance = new DepartInfoCache();

    /**
     * Keyed by parent id. "0" is the top level, and the path walk treats it as having no parent.
     */
    private final Map<String, DepartAndUserWraper> nodes = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so a listener can add or remove listeners from inside its callback without
     * disturbing the loop in progress.
     */
    private final List<DepartChangeListener> listeners = new CopyOnWriteArrayList<>();

    private final Observer<DepartAndUserWraper> updateObserver = new Observer<DepartAndUserWraper>() {
        @Override
        public void onEvent(DepartAndUserWraper wraper) {
            onDepartUpdate(wraper);
        }
    };

    public static DepartInfoCache getInstance() {
        return instance;
    }

    private static DepartService service() {
        return UcSTARSDKClient.getService(DepartService.class);
    }

    public void registerObservers(boolean register) {
        UcSTARSDKClient.getService(DepartServiceObserver.class).observeDepartAndUserInfoUpdate(updateObserver, register);
    }

    void onDepartUpdate(DepartAndUserWraper wraper) {
        // A node without a parent id cannot be keyed, so it is dropped without notifying anyone.
        if (wraper == null || wraper.pid == null) {
            return;
        }
        // A server node replaces whatever memory held for that parent id, including a node taken
        // from the local store.
        nodes.put(wraper.pid, wraper);
        UcUserInfoCache.getInstance().putUsers(wraper.users);
        for (DepartChangeListener l : listeners) {
            l.onDepartInfoChange(wraper);
        }
    }

    /**
     * 返回缓存或本地库中 pid 的子部门和用户（可能为 null），同时向服务器拉取最新数据，结果经监听者送达。
     */
    public DepartAndUserWraper loadDepartAndUser(String pid) {
        DepartAndUserWraper wraper = nodes.get(pid);
        // A null from the local store is not cached, so the next call asks the store again.
        if (wraper == null) {
            wraper = service().getDepartAndUserList(pid);
            if (wraper != null) {
                nodes.put(pid, wraper);
            }
        }
        // The request is sent even on a memory hit. Its answer comes through onDepartUpdate and
        // the listeners, not through this return value.
        service().fetchDepartAndUserList(pid);
        return wraper;
    }

    /**
     * 丢弃 departId 的缓存并重新向服务器拉取。
     */
    public void refreshDepart(String departId) {
        // Removing first makes loadDepartAndUser fall back to the local store until the server
        // answer lands.
        nodes.remove(departId);
        service().fetchDepartAndUserList(departId);
    }

    public void addListener(DepartChangeListener listener) {
        // Null and already-added listeners are ignored, so each listener is called once per
        // update.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DepartChangeListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        nodes.clear();
    }

    /**
     * 用户所在（第一个）部门的名称，未知返回 null。
     */
    public String getDepartName(String account) {
        IxteRoDepartInfo depart = firstDepart(account);
        return depart != null ? depart.getName() : null;
    }

    /**
     * 用户所在（第一个）部门从顶级到本级的名称路径，以 "/" 分隔，未知返回 null。
     */
    public String getDepartPath(String account) {
        IxteRoDepartInfo depart = firstDepart(account);
        if (depart == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        // The seen list stops the walk if parent links form a loop. Names are inserted at the
        // front so the top level comes first. Example: a user in C, whose parent is B, whose
        // parent is A with parent "0", gives "C", then "B/C", then "A/B/C".
        while (depart != null && !seen.contains(depart.getId())) {
            seen.add(depart.getId());
            names.add(0, depart.getName());
            String pid = depart.getPid();
            // An empty or "0" parent ends the walk, and so does a parent id for which the store
            // returns null.
            depart = TextUtils.isEmpty(pid) || "0".equals(pid) ? null : service().getDepartInfo(pid);
        }
        return TextUtils.join("/", names);
    }

    private IxteRoDepartInfo firstDepart(String account) {
        // An empty account returns null before any store lookup is made.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        List<String> ids = service().getDepartIdByUser(account);
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        return service().getDepartInfo(ids.get(0));
    }
}
