/*
 * Shows link strings one per row, with the section title shown only beside the first link.
 */
package com.teldadex.zhihui.organization.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.ixtero.laiya.R;

import java.util.List;

/**
 * 外部链接
 */
public class ExternalLinkAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public ExternalLinkAdapter(RecyclerView recyclerView, List<String> data) {
        super(recyclerView, R.layout.item_organize_external_link, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position, boolean isScrolling) {
        helper.setText(R.id.tv_external_link,item);
        // INVISIBLE, unlike GONE, keeps the space the title takes, so rows 1, 2 and later keep the
        // same layout as row 0 without the title text.
        helper.getView(R.id.tv_external_link_title).setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
