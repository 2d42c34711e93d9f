/*
 * Keeps search result lists in one shared instance, keyed by the text SearchResultConverter builds
 * from a query's SQL and arguments. Entries stay until clearSession or clearAll removes them; the
 * map has no size bound and no expiry.
 */
package com.ixtero.android.search;

import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.search.model.MsgIndexRecord;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Search results per query; a session's entries go when its history changes.
 */
public final class SessionCache {

    private static final SessionCache INSTANCE = new SessionCache();

    private final Map<String, List<MsgIndexRecord>> results = new ConcurrentHashMap<>();

    private SessionCache() {
    }

    public static SessionCache getInstance() {
        return INSTANCE;
    }

    public List<MsgIndexRecord> get(String key) {
        return results.get(key);
    }

    public void put(String key, List<MsgIndexRecord> records) {
        results.put(key, records);
    }

    /**
     * Drops every cached result that holds at least one record of the given session, because that
     * session's counts and newest match may have changed. Results of other sessions stay. The
     * iterator of a ConcurrentHashMap supports remove, and a cached result with no records is
     * never matched here.
     */
    public void clearSession(SessionTypeEnum sessionType, String sessionId) {
        Iterator<Map.Entry<String, List<MsgIndexRecord>>> it = results.entrySet().iterator();
        while (it.hasNext()) {
            for (MsgIndexRecord r : it.next().getValue()) {
                if (r.getSessionType() == sessionType && sessionId.equals(r.getSessionId())) {
                    it.remove();
                    break;
                }
            }
        }
    }

    public void clearAll() {
        results.clear();
    }
}
