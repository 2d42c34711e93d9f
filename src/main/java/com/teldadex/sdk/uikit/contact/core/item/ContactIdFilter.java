/*
 * filter returns true when membership matches exclude. With exclude, that is rows whose contact id
 * is in the list; without it, rows whose id is not. Rows that are not ContactItem2 or have no
 * contact always give false.
 */
package com.teldadex.sdk.uikit.contact.core.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 按联系对象 id 过滤。exclude 为 true（默认）时过滤掉 id 在集合里的行；为 false 时只保留 id 在集合里的行。
 */
public class ContactIdFilter implements ContactItemFilter {

    private final List<String> ids;

    private final boolean exclude;

    public ContactIdFilter(Collection<String> ids) {
        this(ids, true);
    }

    public ContactIdFilter(Collection<String> ids, boolean exclude) {
        // A null collection means no ids. Copying keeps later changes to the caller's collection
        // out.
        this.ids = ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
        this.exclude = exclude;
    }

    @Override
    public boolean filter(ContactItem item) {
        if (!(item instanceof ContactItem2) || ((ContactItem2) item).getContact() == null) {
            return false;
        }
        // With exclude true and the id present, true == true gives true.
        return exclude == ids.contains(((ContactItem2) item).getContact().getContactId());
    }
}
