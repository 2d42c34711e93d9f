/*
 * Inverts a ContactItemFilter for ContactLoader.loadData, so an item the wrapped filter flags with
 * true is rejected and every other item is kept.
 */
package com.teldadex.sdk.uikit.contacts.core.query;

import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItemFilter;

/**
 * ContactLoader 的过滤条件；filter 为 null 时不过滤。
 */
public class ContactSearchFilter {

    private final ContactItemFilter filter;

    public ContactSearchFilter(ContactItemFilter filter) {
        this.filter = filter;
    }

    public boolean accept(ContactItem item) {
        return filter == null || !filter.filter(item);
    }
}
