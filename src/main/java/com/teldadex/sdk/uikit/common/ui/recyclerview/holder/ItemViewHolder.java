package com.teldadex.sdk.uikit.common.ui.recyclerview.holder;

import android.view.View;

/**
 * Holder of one view type of a {@code BaseMultiItemQuickAdapter} (registered with addItemType).
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View view) {
        super(view);
    }
}
