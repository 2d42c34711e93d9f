/*
 * Binds one qualification row in the nested list used by OrganizationListBinder, showing its first
 * and second class on one line.
 */
package com.teldadex.zhihui.organization.adapter;

import com.teldadex.sdk.uikit.session.binder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.binder.BaseItemBinder;
import com.teldadex.zhihui.databinding.ItemOrgaizationQualificationBinding;
import com.teldadex.zhihui.organization.model.Qualifications;
import com.ixtero.laiya.R;

/**
 * 资质认证 item
 */
public class QualificationBinder extends BaseItemBinder<Qualifications, ItemOrgaizationQualificationBinding> {
    @Override
    public int getLayoutId() {
        return R.layout.item_orgaization_qualification;
    }

    @Override
    public void bind(BaseViewHolder<ItemOrgaizationQualificationBinding> holder, Qualifications data) {
        // The two classes are joined with two spaces, e.g. A and B show as "A  B"; a null part
        // appears as the text null through string concatenation.
        holder.getBinding().qualificationText.setText(data.getFirstClass() + "  "  + data.getSecondClass());
    }
}
