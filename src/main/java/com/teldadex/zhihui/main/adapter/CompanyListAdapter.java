/*
 * Lists related companies and shows a check mark on the one whose id equals selectedCompanyId.
 * setSelectedCompanyId only stores the id, so the caller must refresh the adapter before the marks
 * change.
 */
package com.teldadex.zhihui.main.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.ixtero.laiya.R;

public class CompanyListAdapter extends BaseQuickAdapter<EngineeringCompanyModel, BaseViewHolder> {
    private String selectedCompanyId;

    public CompanyListAdapter(RecyclerView recyclerView, String selectedId) {
        super(recyclerView, R.layout.item_related_company_list, null);
        selectedCompanyId = selectedId;
    }

    public void setSelectedCompanyId(String selectedCompanyId) {
        this.selectedCompanyId = selectedCompanyId;
    }

    @Override
    protected void convert(BaseViewHolder helper, EngineeringCompanyModel item, int position, boolean isScrollIng) {
        // The divider is hidden on the last row. TextUtils.equals treats two nulls as equal, so
        // with no selected id, an item whose id is null shows the check mark.
        helper.setVisible(R.id.lineBottom, position != mData.size() - 1)
                .setText(R.id.tvRelatedCompanyName, item.getCompanyName())
                .setVisible(R.id.checkbox, TextUtils.equals(item.getCompanyId(), selectedCompanyId));
    }
}
