package com.teldadex.sdk.uikit.common.ui.recyclerview.holder;

import android.view.View;

/**
 * Holder of one view type of a {@code BaseMultiItemQuickAdapter} (registered with addItemType).
 */
public class MultiItemViewHolder extends BaseViewHolder {

    public MultiItemViewHolder(View view) {
        super(view);
    }
}
