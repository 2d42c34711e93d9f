/*
 * Turns the server's tab setting into an ordered list of tabs. fromSetting filters and sorts the
 * setting into codes, build drops repeated and unknown codes, and create maps each remaining code
 * to its fragment class and resources. Each item's index is its position in the final list, so
 * indices run 0, 1, 2 with no gaps even when codes are skipped. Items are immutable once built.
 */
package com.teldadex.zhihui.main.model;

import com.teldadex.zhihui.main.fragment.ChatRoomListFragment;
import com.teldadex.zhihui.main.fragment.ContactListFragment;
import com.teldadex.zhihui.main.fragment.FileWordFragment;
import com.teldadex.zhihui.main.fragment.KanbanFragment;
import com.teldadex.zhihui.main.fragment.MainTabFragment;
import com.teldadex.zhihui.main.fragment.MyFragment;
import com.teldadex.zhihui.main.fragment.NewDynamicFragment;
import com.teldadex.zhihui.main.fragment.NewWorkFragment;
import com.teldadex.zhihui.main.fragment.SessionListFragment;
import com.teldadex.zhihui.main.fragment.Web2Fragment;
import com.teldadex.zhihui.main.fragment.WebFragment;
import com.teldadex.zhihui.main.fragment.WorkbenchFragment;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One tab of the main screen: its position, fragment, title and content layout. The tabs shown
 * are the ones the server's menu setting names, in its order; without a setting, DEFAULT_CODES.
 */
public class MainTabItem {
    /**
     * These strings are the codes the server sends; changing a value stops it matching the menu
     * setting.
     */
    public static final String SESSION = "session";
    public static final String CONTACT = "contact";
    public static final String KANBAN = "kanban";
    public static final String WORK = "work";
    public static final String WEB = "ecology";
    public static final String WEB2 = "chamber";
    public static final String FILE = "fileword";
    public static final String CHAT_ROOM = "chatroom";
    public static final String DYNAMIC = "dynamic";
    public static final String MY = "mine";
    public static final String WORKBENCH = "workbench";

    /**
     * Fallback order: session, contact, kanban, dynamic and mine, which get indices 0 to 4.
     */
    static final List<String> DEFAULT_CODES = Arrays.asList(SESSION, CONTACT, KANBAN, DYNAMIC, MY);

    /**
     * Position among the built tabs, not the server's sort value.
     */
    public final int index;
    public final String code;
    public final Class<? extends MainTabFragment> fragmentClass;
    public final int titleRes;
    public final int layoutRes;

    private MainTabItem(int index, String code, Class<? extends MainTabFragment> fragmentClass, int titleRes, int layoutRes) {
        this.index = index;
        this.code = code;
        this.fragmentClass = fragmentClass;
        this.titleRes = titleRes;
        this.layoutRes = layoutRes;
    }

    /**
     * The tab for a code at the given position, or null for a code this version does not know.
     */
    static MainTabItem create(int index, String code) {
        // code must not be null, because a switch on a null String throws; callers pass only
        // filtered codes.
        switch (code) {
            case SESSION:
                return new MainTabItem(index, code, SessionListFragment.class, R.string.main_tab_session, R.layout.app_main_tab_session);
            case CONTACT:
                return new MainTabItem(index, code, ContactListFragment.class, R.string.main_tab_contact, R.layout.main_tab_contact_list);
            case KANBAN:
                return new MainTabItem(index, code, KanbanFragment.class, R.string.main_tab_kanban, R.layout.app_main_tab_x5web);
            case WORK:
                return new MainTabItem(index, code, NewWorkFragment.class, R.string.main_tab_work, R.layout.app_main_tab_x5web);
            case WEB:
                return new MainTabItem(index, code, WebFragment.class, R.string.main_tab_web, R.layout.app_main_tab_common_web);
            case WEB2:
                return new MainTabItem(index, code, Web2Fragment.class, R.string.main_tab_web2, R.layout.app_main_tab_x5web);
            case FILE:
                return new MainTabItem(index, code, FileWordFragment.class, R.string.main_tab_file, R.layout.file_word_fragment);
            case CHAT_ROOM:
                return new MainTabItem(index, code, ChatRoomListFragment.class, R.string.main_tab_chat_room, R.layout.workbench_fragment);
            case DYNAMIC:
                return new MainTabItem(index, code, NewDynamicFragment.class, R.string.main_tab_dynamic, R.layout.fragment_new_dynamic);
            case MY:
                return new MainTabItem(index, code, MyFragment.class, R.string.main_tab_my, R.layout.main_tab_my);
            case WORKBENCH:
                return new MainTabItem(index, code, WorkbenchFragment.class, R.string.main_tab_workbench, R.layout.main_tab_workbench);
            default:
                return null;
        }
    }

    /**
     * The tabs for a menu setting: its visible tabs in sort order; unknown and repeated codes are
     * skipped. A missing setting, or one leaving no known tab, gives the default tabs.
     */
    public static List<MainTabItem> fromSetting(TabSettingModel setting) {
        List<String> codes = new ArrayList<>();
        if (setting != null && setting.getTabs() != null) {
            // Copied so that removing nulls and sorting never change the list inside the setting.
            List<TabSettingModel.Tab> tabs = new ArrayList<>(setting.getTabs());
            // Nulls are removed before sorting because the comparator calls getSort on every
            // element.
            tabs.removeAll(Collections.singleton(null));
            // Collections.sort is stable, so tabs with equal sort values keep the server's order.
            Collections.sort(tabs, (a, b) -> Integer.compare(a.getSort(), b.getSort()));
            for (TabSettingModel.Tab tab : tabs) {
                // For example, tabs (mine, sort 2), (session, sort 1), (chatroom, sort 0, hidden)
                // and (session, sort 3) give the codes session, mine, session.
                if (tab != null && tab.isVisible() && tab.getCode() != null) {
                    codes.add(tab.getCode());
                }
            }
        }
        List<MainTabItem> items = build(codes);
        // Continuing that example, build returns session at index 0 and mine at index 1. If every
        // code were unknown or hidden, the list would be empty, and the defaults are built
        // instead.
        return items.isEmpty() ? build(DEFAULT_CODES) : items;
    }

    private static List<MainTabItem> build(List<String> codes) {
        List<MainTabItem> items = new ArrayList<>();
        List<String> added = new ArrayList<>();
        for (String code : codes) {
            // Only codes actually added are recorded, so an unknown code can't block anything; a
            // repeat keeps the first, lowest-sort occurrence.
            if (added.contains(code)) {
                continue;
            }
            // items.size() is read before adding, so the new item's index equals its final
            // position.
            MainTabItem item = create(items.size(), code);
            if (item != null) {
                items.add(item);
                added.add(code);
            }
        }
        return items;
    }
}
