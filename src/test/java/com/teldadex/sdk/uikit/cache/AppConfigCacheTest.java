/*
 * Tests the singleton app-config cache. Values loaded from a server answer are served until clear
 * is called, and missing keys fall back to defaults. URL templates get the session id and account
 * substituted.
 */
package com.teldadex.sdk.uikit.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class AppConfigCacheTest {

    @After
    public void tearDown() {
        // The cache is a singleton, so clearing it after each test keeps one test's loaded values
        // out of the next.
        AppConfigCache.getInstance().clear();
    }

    @Test
    public void serverValuesAreServedUntilCleared() {
        Map<String, String> answer = new HashMap<>();
        answer.put(AppConfigCache.KEY_KANBAN, "https://kanban.local/home");
        answer.put(AppConfigCache.KEY_IMAGE_SIZE_LIMIT, "1048576");
        AppConfigCache cache = AppConfigCache.getInstance();
        // Nothing has been loaded yet, because tearDown clears the cache after every test.
        assertFalse(cache.isCacheBuilt());

        cache.onConfigLoaded(answer);

        assertTrue(cache.isCacheBuilt());
        assertEquals("https://kanban.local/home", cache.getKanbanUrl());
        // The string "1048576" comes back parsed as a long.
        assertEquals(1048576L, cache.getImageSizeLimit());
        // keys the server did not send read as "" and as "no limit"
        assertEquals("", cache.getTodoCenterUrl());
        assertEquals(Long.MAX_VALUE, cache.getVideoSizeLimit());

        cache.clear();
        assertFalse(cache.isCacheBuilt());
        assertEquals("", cache.getKanbanUrl());
    }

    @Test
    public void templateFillsSessionAndAccountOrFallsBack() {
        AppConfigCache cache = AppConfigCache.getInstance();
        // Before any load, the fallback passed as the last argument, here null, is returned.
        assertNull(cache.getString("groupvoteurl", "t1", "u1", null));

        Map<String, String> answer = new HashMap<>();
        answer.put("groupvoteurl", "https://vote.local/?tid=#sessionid&jid=#account");
        cache.onConfigLoaded(answer);

        // "#sessionid" becomes t1 and "#account" becomes the account exactly as passed, domain
        // part included.
        assertEquals("https://vote.local/?tid=t1&jid=u1@chat.example",
                cache.getString("groupvoteurl", "t1", "u1@chat.example", null));
    }
}
