/*
 * Holds the finished rows of one load plus its query text; DataAdapter reads rows by position
 * through it.
 */
package com.teldadex.sdk.uikit.contacts.core.model;

import com.teldadex.sdk.uikit.contact.core.item.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次加载的结果：已分组、排好序并插入了标题行的列表；query 为本次搜索词（无则 null）。
 */
public class ContactDataResult {

    private final List<ContactItem> items;

    private final String query;

    public ContactDataResult(List<ContactItem> items, String query) {
        // Never null afterwards, so getCount and isEmpty need no null check.
        this.items = items == null ? new ArrayList<ContactItem>() : items;
        this.query = query;
    }

    public List<ContactItem> getItems() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public ContactItem getItem(int position) {
        // Out-of-range positions give null instead of throwing; DataAdapter's getView, isEnabled
        // and getItemViewType rely on that.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void add(ContactItem item) {
        items.add(item);
    }

    public String getQuery() {
        return query;
    }
}
