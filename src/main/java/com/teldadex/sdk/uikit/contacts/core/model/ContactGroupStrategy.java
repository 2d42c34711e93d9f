/*
 * Maps each row to a group key and orders the groups. Keys are registered with an order and a
 * title. A key that was never registered collapses into "?", and groups with equal order fall back
 * to key order with "#" forced last.
 */
package com.teldadex.sdk.uikit.contacts.core.model;

import com.teldadex.sdk.uikit.contact.core.item.ContactItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表分组：子类用 addGroup 登记分组（键、顺序、标题），getGroupKey 给出一行所属的分组键；
 * 返回 null 的行按其字母分组（A-Z、"#"），这些字母组由 addHeader(顺序) 登记。未登记的键归入 "?" 组。
 */
public abstract class ContactGroupStrategy {

    public static final String GROUP_NULL = "?";

    public static final String GROUP_SHARP = "#";

    private final Map<String, Integer> orders = new HashMap<>();

    private final Map<String, String> titles = new HashMap<>();

    public abstract String getGroupKey(ContactItem item);

    protected final void addGroup(String key, int order, String title) {
        orders.put(key, order);
        titles.put(key, title);
    }

    /**
     * 登记 A-Z 和 "#" 字母组，顺序为 order，标题为字母本身。
     */
    protected final void addHeader(int order) {
        for (char c = 'A'; c <= 'Z'; c++) {
            addGroup(String.valueOf(c), order, String.valueOf(c));
        }
        addGroup(GROUP_SHARP, order, GROUP_SHARP);
    }

    /**
     * 一行最终所在的分组键。
     */
    public final String belongs(ContactItem item) {
        String key = getGroupKey(item);
        if (key == null) {
            key = item.belongsGroup();
        }
        // "?" has no title unless a subclass registers it, so DataAdapter gives that group no
        // header row.
        return key != null && orders.containsKey(key) ? key : GROUP_NULL;
    }

    /**
     * 分组排序：先比顺序，顺序相同的字母组按键排序（"#" 在最后）。
     */
    public final int compare(String key1, String key2) {
        int o1 = getOrder(key1);
        int o2 = getOrder(key2);
        if (o1 != o2) {
            // Compared rather than subtracted, because subtracting the Integer.MIN_VALUE used for
            // unregistered keys would overflow.
            return o1 < o2 ? -1 : 1;
        }
        if (GROUP_SHARP.equals(key1) != GROUP_SHARP.equals(key2)) {
            // Example with addHeader(5): "#" and "B" both have order 5, so "#" sorts after "B".
            return GROUP_SHARP.equals(key1) ? 1 : -1;
        }
        return key1.compareTo(key2);
    }

    private int getOrder(String key) {
        Integer order = orders.get(key);
        // Unregistered keys, such as "?" when it was never added, sort before every registered
        // group.
        return order == null ? Integer.MIN_VALUE : order;
    }

    /**
     * 分组标题；空标题的组不显示标题行。
     */
    public final String getTitle(String key) {
        return titles.get(key);
    }
}
