/*
 * Binds commodity items to rows showing price and name.
 */
package com.teldadex.zhihui.main.adapter;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.Commodity;
import com.ixtero.laiya.R;

public class MallAdapter extends BaseQuickAdapter<Commodity, BaseViewHolder> {

    protected MallAdapter() {
        super(null, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Commodity item, int position, boolean isScrolling) {
        // Price and name are set as text straight from the model, with no formatting.
        helper.setText(R.id.tvPrice,item.getPrice())
                .setText(R.id.tvName,item.getName());
    }
}
