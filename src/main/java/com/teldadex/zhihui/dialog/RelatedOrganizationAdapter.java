/*
 * Binds a mixed list of the user's own organizations and related companies, tags each row by kind,
 * and checks the company whose id matches the stored related organization id.
 */
package com.teldadex.zhihui.dialog;

import android.text.TextUtils;

import com.lihang.ShadowLayout;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.ixtero.laiya.R;

public class RelatedOrganizationAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Items other than JoinedOrganizeModel are cast to EngineeringCompanyModel, so the list may
     * hold only these two types.
     */
    @Override
    protected void convert(BaseViewHolder holder, Object object, int position, boolean isScrolling) {
        ShadowLayout shadowLayout = (ShadowLayout) holder.getView(R.id.slLeftTag);
        if(object instanceof JoinedOrganizeModel){
            shadowLayout.setLayoutBackground(mContext.getResources().getColor(R.color.color_blue_3270FF));
            JoinedOrganizeModel model=(JoinedOrganizeModel) object;
            holder.setText(R.id.tvTagName,"我的组织");
            holder.setText(R.id.tvRelatedOrgName,model.getDomainName());
            // Own organizations get no check mark from their id; only the row 0 default below can
            // check one.
            holder.setVisible(R.id.checkbox,false);
        }
        else{
            shadowLayout.setLayoutBackground(mContext.getResources().getColor(R.color.color_green_00ccb1));
            EngineeringCompanyModel model=(EngineeringCompanyModel)object;
            holder.setText(R.id.tvTagName,"关联组织");
            holder.setText(R.id.tvRelatedOrgName,model.getCompanyName());
            holder.setVisible(R.id.checkbox,TextUtils.equals(UserPrefs.getRelatedOrganizeId(), model.getCompanyId()));
        }
        // With no stored related organization id, row 0 is checked as the default, whatever its
        // kind.
        if(TextUtils.isEmpty(UserPrefs.getRelatedOrganizeId())&&position==0){
            holder.setVisible(R.id.checkbox,true);
        }

    }

    protected RelatedOrganizationAdapter() {
        super(null, null);
    }
}
