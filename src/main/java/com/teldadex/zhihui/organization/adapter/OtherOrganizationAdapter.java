/*
 * Renders each joined organization with its name, logo and four certification badges. Tapping the
 * staff and department area opens DepartListActivity scoped to that organization's domain.
 */
package com.teldadex.zhihui.organization.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.contact.activity.DepartListActivity;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.ixtero.laiya.R;

import java.util.List;

public class OtherOrganizationAdapter extends BaseQuickAdapter<JoinedOrganizeModel, BaseViewHolder> {
    /**
     * Kept for Glide loading and for starting DepartListActivity from row taps.
     */
    private Context context;

    public OtherOrganizationAdapter(Context context, RecyclerView recyclerView, List<JoinedOrganizeModel> data) {
        super(recyclerView, R.layout.item_other_organization, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, JoinedOrganizeModel item, int position, boolean isScrolling) {
        helper.setText(R.id.tv_orgaization_name, item.getDomainName());
        // Glide loads the logo into the AvatarImageView; if loading fails,
        // organization_default_logo is shown instead.
        Glide.with(context).load(item.getDomainLogo()).apply(new RequestOptions().error(R.drawable.organization_default_logo)).into((AvatarImageView) helper.getView(R.id.logo_organization));
        // Each badge shows only when its auth flag equals 3, the same value the search list uses;
        // getCompanyAuthInfoList is dereferenced four times, so it must not return null.
        helper.setVisible(R.id.company_auth, item.getCompanyAuthInfoList().getIfCompanyAuth() == 3)
                .setVisible(R.id.materia_auth, item.getCompanyAuthInfoList().getIfMateriaAuth() == 3)
                .setVisible(R.id.labor_auth, item.getCompanyAuthInfoList().getIfLaborAuth() == 3)
                .setVisible(R.id.engineering_auth, item.getCompanyAuthInfoList().getIfEngineeringAuth() == 3);
        // Passes the domain uri and name so the department list opens for this organization only.
        helper.getView(R.id.ll_staff_department).setOnClickListener(v -> DepartListActivity.startWithDomain(context, item.getDomainUri(), item
                .getDomainName()));
    }
}
