/*
 * Multi-select contact list built on DataAdapter. Selections live in a map keyed by contact id,
 * separate from the loaded rows, so a reload or a new query keeps them, and isSelected by position
 * just looks up the id of whatever row is there now. Every change calls notifyDataSetChanged so
 * check marks redraw.
 */
package com.teldadex.sdk.uikit.contact_selector.adapter;

import android.content.Context;

import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contacts.core.callback.ContactDataCallback;
import com.teldadex.sdk.uikit.contacts.core.model.ContactDataResult;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.contacts.core.query.ContactLoadOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 可多选的联系人列表。选中状态按联系对象 id 记录，跨查询、跨层级保持。
 */
public class ContactSelectAdapter extends DataAdapter {

    /**
     * Insertion-ordered, so getSelectedItem returns contacts in the order they were first picked;
     * putting an existing id again replaces its item but keeps its place.
     */
    private final Map<String, ContactItem2> selected = new LinkedHashMap<>();

    public ContactSelectAdapter(Context context, ContactGroupStrategy groupStrategy, ContactLoadOptions options,
                                ContactDataCallback<ContactDataResult> callback) {
        super(context, groupStrategy, options, callback);
    }

    /** 客服选择：只列管理员（同 ContactLoadOptions.setOnlyShowManager）。 */
    public void setManager(boolean manager) {
        // Only changes the options; the list follows the new rule on the next load or query.
        getOptions().setOnlyShowManager(manager);
    }

    private ContactItem2 itemAt(int position) {
        ContactItem item = getDatas().getItem(position);
        // Titles, more rows and any other non-ContactItem2 rows yield null, which each caller
        // treats as nothing to select.
        return item instanceof ContactItem2 ? (ContactItem2) item : null;
    }

    public boolean isSelected(int position) {
        ContactItem2 item = itemAt(position);
        return item != null && item.getContact() != null && selected.containsKey(item.getContact().getContactId());
    }

    public boolean isSelected(String contactId) {
        return selected.containsKey(contactId);
    }

    public void selectItem(int position) {
        ContactItem2 item = itemAt(position);
        if (item != null && item.getContact() != null) {
            selected.put(item.getContact().getContactId(), item);
            notifyDataSetChanged();
        }
    }

    public void selectItem(String contactId) {
        // Only rows currently loaded are searched, and the first match wins; an id that is not in
        // the list leaves both the selection and the view unchanged.
        for (ContactItem item : getDatas().getItems()) {
            if (item instanceof ContactItem2 && ((ContactItem2) item).getContact() != null
                    && contactId.equals(((ContactItem2) item).getContact().getContactId())) {
                selected.put(contactId, (ContactItem2) item);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void cancelItem(int position) {
        ContactItem2 item = itemAt(position);
        if (item != null && item.getContact() != null) {
            selected.remove(item.getContact().getContactId());
            notifyDataSetChanged();
        }
    }

    public void cancelItem(ContactInfo contact) {
        if (contact != null) {
            // Takes the contact rather than a position, so a selection can be dropped even when
            // its row is not in the current list.
            selected.remove(contact.getContactId());
            notifyDataSetChanged();
        }
    }

    public void clearItem() {
        selected.clear();
        notifyDataSetChanged();
    }

    public List<ContactItem2> getSelectedItem() {
        // A new list, so callers can change it without touching the selection.
        return new ArrayList<>(selected.values());
    }

    /**
     * 预先选中的帐号（用户）。
     */
    public void setAlreadySelectedAccounts(List<String> accounts) {
        if (accounts == null) {
            return;
        }
        for (final String account : accounts) {
            // Ids already selected keep their existing item, so a real row picked earlier is not
            // replaced by a placeholder.
            if (selected.containsKey(account)) {
                continue;
            }
            // Placeholder row of type 1 for accounts that may not be loaded; its name is read from
            // the user cache each time it is asked for, so it follows later cache updates.
            selected.put(account, new ContactItem2(new ContactInfo() {
                @Override
                public String getContactId() {
                    return account;
                }

                @Override
                public int getContactType() {
                    return 1;
                }

                @Override
                public String getDisplayName() {
                    return UcUserInfoCache.getInstance().getUserDisplayName(account);
                }
            }, 1));
        }
        notifyDataSetChanged();
    }
}
