/*
 * Keeps senders' display names in memory, one per account, in a single shared instance.
 */
package com.ixtero.android.message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Display names of senders, learnt from received messages and user info.
 */
public final class SenderNickCache {

    private static final SenderNickCache INSTANCE = new SenderNickCache();

    private final Map<String, String> nicks = new ConcurrentHashMap<>();

    private SenderNickCache() {
    }

    public static SenderNickCache get() {
        return INSTANCE;
    }

    public String getNick(String account) {
        // A null account returns null without a lookup, because ConcurrentHashMap.get throws on a
        // null key.
        return account == null ? null : nicks.get(account);
    }

    public void saveNick(String account, String nick) {
        // A null account or nick is skipped, because ConcurrentHashMap rejects null keys and
        // values.
        if (account != null && nick != null) {
            nicks.put(account, nick);
        }
    }

    public void saveNickCache(String account, String nick) {
        saveNick(account, nick);
    }
}
