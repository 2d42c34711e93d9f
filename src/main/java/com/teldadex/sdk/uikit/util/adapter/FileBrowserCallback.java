package com.teldadex.sdk.uikit.util.adapter;

import com.teldadex.sdk.uikit.common.adapter.BaseViewHolder2;

/**
 * Tells a {@link BaseListAdapter} how to show its rows: how many row kinds there are, the holder
 * class of a row, and whether a row can be clicked.
 */
public interface FileBrowserCallback {

    int getViewTypeCount();

    Class<? extends BaseViewHolder2> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
