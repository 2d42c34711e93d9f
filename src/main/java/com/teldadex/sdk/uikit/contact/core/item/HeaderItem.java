/*
 * A non-data row: either a group title (type -1, which DataAdapter never enables) or a search "see
 * more" row (type 9) whose getType carries the item type of the group it expands.
 */
package com.teldadex.sdk.uikit.contact.core.item;

/**
 * 分组标题行（类型 -1），或搜索结果里某组的"查看更多"行（类型 9，getType 为该组的数据类型）。
 */
public class HeaderItem extends ContactItem {

    public static final int TYPE_HEADER = -1;

    public static final int TYPE_MORE = 9;

    private final String text;

    private final int itemType;

    /**
     * Zero for plain titles; for more rows, DataAdapter.build passes the item type of the first
     * row of the truncated group.
     */
    private final int type;

    public HeaderItem(String text) {
        this(text, TYPE_HEADER, 0);
    }

    public HeaderItem(String text, int itemType, int type) {
        this.text = text;
        this.itemType = itemType;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    /**
     * "查看更多"行对应的数据类型。
     */
    public int getType() {
        return type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String belongsGroup() {
        return null;
    }

    @Override
    public String getName() {
        return text;
    }
}
