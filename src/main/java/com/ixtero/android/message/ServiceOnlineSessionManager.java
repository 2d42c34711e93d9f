package com.ixtero.android.message;

import com.ixtero.android.SDKGlobal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Customer-service sessions the logged-in account ended, and those it was invited into.
 */
public final class ServiceOnlineSessionManager {

    private static final ServiceOnlineSessionManager INSTANCE = new ServiceOnlineSessionManager();

    private final Set<String> ended = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> invited = Collections.synchronizedSet(new HashSet<String>());

    private ServiceOnlineSessionManager() {
    }

    public static ServiceOnlineSessionManager get() {
        return INSTANCE;
    }

    /** The marks are the logged-in account's own. */
    private static String key(String sessionId) {
        return SDKGlobal.currAccount() + "/" + sessionId;
    }

    public boolean isSessionEnd(String sessionId) {
        return ended.contains(key(sessionId));
    }

    public void onSessionEnd(String sessionId) {
        ended.add(key(sessionId));
        invited.remove(key(sessionId));
    }

    /** A session taken again (e.g. a customer taken from the queue) is open. */
    public void onSessionStart(String sessionId) {
        ended.remove(key(sessionId));
    }

    public boolean isInviteSession(String sessionId) {
        return invited.contains(key(sessionId));
    }

    public void onInvited(String sessionId) {
        invited.add(key(sessionId));
    }
}
