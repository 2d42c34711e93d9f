package com.teldadex.sdk.uikit.common.ui.recyclerview.adapter;

/**
 * What a list's click listener ({@code SimpleClickListener}) needs to know of the adapter: how
 * many header rows come before the data, and which adapter rows are not data rows.
 */
public interface BaseRecyclerAdapter {

    int getHeaderLayoutCount();

    /**
     * True for the header, footer and empty rows, which report no item clicks.
     */
    boolean isFixedViewType(int viewType);
}
