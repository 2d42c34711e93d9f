/*
 * A contact-backed row whose view type is fixed at construction; both its letter group and its
 * order within a group come from ContactGroupHelper applied to the contact's display name. The key
 * field carries the search text that produced the row.
 */
package com.teldadex.sdk.uikit.contact.core.item;

import android.text.TextUtils;

import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.util.ContactGroupHelper;

/**
 * 带联系对象的一行；key 为当前搜索词（用于高亮）。同组内按名称拼音排序。
 */
public class ContactItem2 extends ContactItem implements Comparable<ContactItem2> {

    protected final ContactInfo contact;

    private final int dataItemType;

    public String key;

    public ContactItem2(ContactInfo contact, int dataItemType) {
        this.contact = contact;
        this.dataItemType = dataItemType;
    }

    public ContactInfo getContact() {
        return contact;
    }

    @Override
    public int getItemType() {
        return dataItemType;
    }

    public int getType() {
        return contact.getContactType();
    }

    protected String getCompare() {
        return contact != null ? contact.getDisplayName() : null;
    }

    @Override
    public String belongsGroup() {
        // An empty or null group key from the helper falls back to "#".
        String group = ContactGroupHelper.getGroupKey(getCompare());
        return TextUtils.isEmpty(group) ? "#" : group;
    }

    @Override
    public int compareTo(ContactItem2 another) {
        // Orders rows by the helper's sort keys of the two display names, which is the order
        // DataAdapter's sortGroup gives the rows of one group.
        return ContactGroupHelper.getSortKey(getCompare()).compareTo(ContactGroupHelper.getSortKey(another.getCompare()));
    }

    @Override
    public String getName() {
        return contact != null ? contact.getDisplayName() : null;
    }
}
