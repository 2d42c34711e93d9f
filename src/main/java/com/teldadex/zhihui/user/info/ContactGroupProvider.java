package com.teldadex.zhihui.user.info;

import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contacts.core.model.ContactGroupStrategy;

/**
 * Grouping of the group-chat lists (my groups): team rows (item type 2) form one "群组" group,
 * other rows go by their initial letter.
 */
public class ContactGroupProvider extends ContactGroupStrategy {

    public ContactGroupProvider() {
        addGroup(GROUP_NULL, -1, "");
        addGroup("TEAM", 4, "群组");
        addHeader(0);
    }

    @Override
    public String getGroupKey(ContactItem item) {
        return item.getItemType() == 2 ? "TEAM" : null;
    }
}
