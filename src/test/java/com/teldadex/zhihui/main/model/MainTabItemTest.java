/*
 * Checks how MainTabItem.fromSetting turns a server tab setting, parsed from JSON with Gson, into
 * the ordered main-screen tabs, and that it falls back to the default tabs when the setting is
 * unusable.
 */
package com.teldadex.zhihui.main.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class MainTabItemTest {

    /**
     * Collects the tab codes in list order and asserts on the way that each item's index equals
     * its position, so every test also checks that indexes run 0, 1, 2 and so on.
     */
    private static List<String> codes(List<MainTabItem> items) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            assertEquals(i, items.get(i).index);
            codes.add(items.get(i).code);
        }
        return codes;
    }

    @Test
    public void serverSettingGivesItsVisibleKnownTabsInSortOrder() {
        TabSettingModel setting = new Gson().fromJson("{\"version\":\"2\",\"tabs\":["
                + "{\"code\":\"mine\",\"sort\":9,\"visible\":true},"
                + "{\"code\":\"kanban\",\"sort\":1,\"visible\":false},"
                + "{\"code\":\"unknown\",\"sort\":2,\"visible\":true},"
                + "{\"code\":\"session\",\"sort\":0,\"visible\":true},"
                + "{\"code\":\"session\",\"sort\":3,\"visible\":true}]}", TabSettingModel.class);
        // Expected outcome: session (sort 0) comes before mine (sort 9); hidden kanban, the
        // unknown code and the second session entry are all absent.
        assertEquals(java.util.Arrays.asList("session", "mine"), codes(MainTabItem.fromSetting(setting)));
    }

    @Test
    public void noUsableSettingGivesTheDefaultTabs() {
        List<String> defaults = java.util.Arrays.asList("session", "contact", "kanban", "dynamic", "mine");
        assertEquals(defaults, codes(MainTabItem.fromSetting(null)));
        // A setting whose only tab is hidden is expected to give the defaults, just as a null
        // setting does.
        TabSettingModel hidden = new Gson().fromJson("{\"tabs\":[{\"code\":\"session\",\"visible\":false}]}", TabSettingModel.class);
        assertEquals(defaults, codes(MainTabItem.fromSetting(hidden)));
    }
}
