/*
 * Abstract row of the contact list: each row reports its view type, fallback letter group and
 * display name.
 */
package com.teldadex.sdk.uikit.contact.core.item;

import java.io.Serializable;

/**
 * 联系人列表的一行。getItemType 决定用哪个 ViewHolder，-1 为分组标题。
 */
public abstract class ContactItem implements Serializable {

    public abstract int getItemType();

    /**
     * 分组策略没有给出分组时，按此字母分组（A-Z 或 "#"）。
     */
    public abstract String belongsGroup();

    public abstract String getName();
}
