/*
 * Holds tracking actions in a synchronized list until they are serialized for posting and then
 * cleared; a holder class creates the one shared instance lazily.
 */
package com.teldadex.tracking.statisticsutil;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory cache of actions waiting to be posted.
 */
class CacheMgr {
    static final int CACHE_MAX_SIZE = 20;

    private final List<Action> actions = new ArrayList<>();
    private final Gson gson = new Gson();

    static CacheMgr getInstance() {
        return InstanceHolder.cacheMgr;
    }

    synchronized int getCacheSize() {
        return actions.size();
    }

    synchronized void cacheAction(Action action) {
        actions.add(action);
    }

    /**
     * Each action is turned into JSON by Gson and reparsed as a JSONObject, so the array holds
     * objects, not strings; a parse error propagates to the caller.
     */
    synchronized JSONArray getCacheActions() throws Exception {
        JSONArray array = new JSONArray();
        for (Action action : actions) {
            array.put(new JSONObject(gson.toJson(action)));
        }
        return array;
    }

    synchronized void clearCache() {
        actions.clear();
    }

    private static class InstanceHolder {
        private static CacheMgr cacheMgr = new CacheMgr();
    }
}
