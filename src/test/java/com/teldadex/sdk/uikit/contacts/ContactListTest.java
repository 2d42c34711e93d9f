/*
 * Checks contact list loading and its helpers. A DataAdapter takes a grouping strategy and a
 * source of items, loads, and hands a ContactDataResult to a callback. The test waits for that
 * result by idling the main looper, then compares the flattened order of headers and names. A
 * second test checks pinyin search matching, letter group keys, and both modes of the id filter.
 */
package com.teldadex.sdk.uikit.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.teldadex.sdk.uikit.contact.core.item.ContactIdFilter;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contact.core.item.HeaderItem;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;
import com.teldadex.sdk.uikit.contacts.core.query.SearchQuery;
import com.teldadex.sdk.uikit.contacts.core.util.ContactGroupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class ContactListTest {

    /**
     * Wraps an anonymous ContactInfo with a fixed id, name and type in a ContactItem2, passing the
     * same type to the item as well; Strategy reads it back through getItemType.
     */
    private static ContactItem2 item(final String id, final String name, int type) {
        return new ContactItem2(new ContactInfo() {
            @Override
            public String getContactId() {
                return id;
            }

            @Override
            public int getContactType() {
                return type;
            }

            @Override
            public String getDisplayName() {
                return name;
            }
        }, type);
    }

    /** Teams before friends; friends without a key fall into their pinyin letter group. */
    private static class Strategy extends ContactGroupStrategy {
        Strategy() {
            addGroup("?", -1, "");
            addGroup("TEAM", 0, "群组");
            addHeader(1);
        }

        @Override
        public String getGroupKey(ContactItem item) {
            // Only type 2 items get a key; the others return null, and the load test expects them
            // under the letter headers of their names' pinyin initials.
            return item.getItemType() == 2 ? "TEAM" : null;
        }
    }

    /**
     * Supplies the fixed items to the loader in the order given, narrowed by the search query when
     * one is passed.
     */
    private static class Source extends ContactLoadOptions {
        final List<ContactItem> items;

        Source(ContactItem... items) {
            this.items = Arrays.asList(items);
        }

        @Override
        public List<ContactItem> provide(SearchQuery query) {
            List<ContactItem> out = new ArrayList<>();
            for (ContactItem i : items) {
                // A null query means no search, so every item passes.
                if (query == null || query.matches(i.getName())) {
                    out.add(i);
                }
            }
            return out;
        }
    }

    private static List<String> names(ContactDataResult r) {
        List<String> names = new ArrayList<>();
        for (ContactItem i : r.getItems()) {
            // Header items get a "#" prefix so that headers and contacts can be told apart in one
            // flat list.
            names.add(i instanceof HeaderItem ? "#" + i.getName() : i.getName());
        }
        return names;
    }

    @Test
    public void groupsAreOrderedAndHeadedAndSortedByPinyin() {
        Application app = RuntimeEnvironment.getApplication();
        // An AtomicReference lets a result set by the callback on another thread be seen by the
        // test thread.
        AtomicReference<ContactDataResult> loaded = new AtomicReference<>();
        DataAdapter adapter = new DataAdapter(app, new Strategy(),
                new Source(item("u2", "王五", 1), item("t1", "项目群", 2), item("u1", "Wang", 1), item("u3", "李四", 1)),
                loaded::set);

        adapter.load(true);
        // Polls for at most 50 rounds of idling the main looper and sleeping 20 ms, stopping as
        // soon as a result has arrived.
        for (int i = 0; i < 50 && loaded.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }

        // The TEAM group and its header come first, then the letter groups L and W; the input
        // listed 王五 before Wang, yet Wang is expected first within W.
        assertEquals(Arrays.asList("#群组", "项目群", "#L", "李四", "#W", "Wang", "王五"), names(loaded.get()));
        // 4 contacts + 3 headers = 7 rows; header row 0 is not enabled, while contact row 1 is.
        assertEquals(7, adapter.getCount());
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
    }

    @Test
    public void pinyinSearchAndIdFilters() {
        // Matching works on pinyin: the initials "zs" and the syllable "zhang" both match 张三, but
        // "li" does not.
        assertTrue(new SearchQuery("zs").matches("张三"));
        assertTrue(new SearchQuery("zhang").matches("张三"));
        assertFalse(new SearchQuery("li").matches("张三"));
        assertEquals("Z", ContactGroupHelper.getGroupKey("张三"));
        // A name is keyed by its uppercase pinyin initial, and a name starting with a digit is
        // keyed "#".
        assertEquals("#", ContactGroupHelper.getGroupKey("123"));

        ContactIdFilter exclude = new ContactIdFilter(Arrays.asList("u1"));
        ContactIdFilter only = new ContactIdFilter(Arrays.asList("u1"), false);
        // With the one-argument constructor, filter returns true for ids in the list; when false
        // is passed as the second argument, it returns true for ids not in the list.
        assertTrue(exclude.filter(item("u1", "a", 1)));
        assertFalse(exclude.filter(item("u2", "b", 1)));
        assertFalse(only.filter(item("u1", "a", 1)));
        assertTrue(only.filter(item("u2", "b", 1)));
    }
}
