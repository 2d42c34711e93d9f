/*
 * Holds a singleton list of friend-change listeners. registerFriendDataChangedObserver adds or
 * removes one listener, and the interface defines the four change callbacks those listeners
 * receive.
 */
package com.teldadex.sdk.uikit.cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 好友关系变化的监听登记处（会话标题、最近联系人、资料页据此刷新）。
 */
public class FriendDataCache {

    public interface FriendDataListener {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> account);

        void onRemoveUserFromBlackList(List<String> account);
    }

    private static final FriendDataCache instance = new FriendDataCache();

    /**
     * Copy-on-write, so iterating the listeners is unaffected by listeners registering or
     * unregistering at the same time.
     */
    private final List<FriendDataListener> listeners = new CopyOnWriteArrayList<>();

    public static FriendDataCache getInstance() {
        return instance;
    }

    public void registerFriendDataChangedObserver(FriendDataListener listener, boolean register) {
        // Null is ignored, and registering the same listener twice keeps a single entry. Removing
        // a listener that is not registered does nothing.
        if (listener == null) {
            return;
        }
        if (register) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }
}
