/*
 * Shows industry-area logos loaded from URLs and marks a single selected row with a check box.
 */
package com.teldadex.zhihui.main.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.IndustryModel;
import com.ixtero.laiya.R;

import java.util.List;

public class SelectIndustryAreaAdapter extends BaseQuickAdapter<IndustryModel, BaseViewHolder> {
    /**
     * Starts at 0, so the first row appears checked before any selection is made.
     */
    private int selectedIndex = 0;

    public SelectIndustryAreaAdapter(RecyclerView recyclerView, List<IndustryModel> data) {
        super(recyclerView, R.layout.adapter_select_industry_area, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndustryModel item, int position, boolean isScrolling) {
        Glide.with(mContext)
                .load(item.getLogo()).into((ImageView) helper.getView(R.id.industryArea));
        helper.setVisible(R.id.checkBox, selectedIndex == position);
    }

    /**
     * Rebinds every row so the old selection's check box is hidden and the new one is shown; the
     * index is not checked against the data size.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }
}
