/*
 * Lists partner groups, each showing its title above a nested list of that partner's applications.
 */
package com.teldadex.zhihui.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.RelatedAppModel;
import com.ixtero.laiya.R;

import java.util.List;

public class PartnerAppAdapter extends BaseQuickAdapter<RelatedAppModel, BaseViewHolder> {
    public PartnerAppAdapter(RecyclerView recyclerView, List<RelatedAppModel> data) {
        super(recyclerView, R.layout.item_partner_app, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelatedAppModel item, int position, boolean isScrolling) {
        helper.setText(R.id.partnerName, item.getTitle());
        // A fresh WorkbenchAppAdapter is built on every bind, so the nested list always shows the
        // current item's applications and domain even when the row view is recycled.
        RecyclerView recyclerView = helper.getView(R.id.partnerAllApp);
        WorkbenchAppAdapter appAdapter = new WorkbenchAppAdapter(recyclerView, item.getApplicationVOList(), true, item.getFkDomain());
        recyclerView.setAdapter(appAdapter);
    }
}
