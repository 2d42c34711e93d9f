/*
 * Plain row for the service directory: its fields are filled by whoever builds it, and type
 * doubles as the row's view type. belongsGroup returns null, so the strategy must supply the group
 * or the row lands in "?".
 */
package com.teldadex.sdk.uikit.contacts.core.model;

import com.teldadex.sdk.uikit.contact.core.item.ContactItem;

/**
 * 客服选择里的一行：客服部门（可进入下一级）或客服帐号（type 10）。
 */
public class DepartItem extends ContactItem {

    public int type;
    public String name;
    public String id;
    public String parentId;
    public String teamId;
    public String extra;
    public String groupName;
    public String account;

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public String belongsGroup() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }
}
