/*
 * Lists the organizations with their name and logo, and each row's info area opens the home page
 * for that organization's domain URI.
 */
package com.teldadex.zhihui.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.activity.HomePageActivity;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.ixtero.laiya.R;

import java.util.List;

public class HisOrganizationAdapter extends BaseQuickAdapter<JoinedOrganizeModel, BaseViewHolder> {

    public HisOrganizationAdapter(RecyclerView recyclerView, List<JoinedOrganizeModel> data) {
        super(recyclerView, R.layout.item_his_organization, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, JoinedOrganizeModel item, int position, boolean selected) {
        holder.setText(R.id.tvOrganizationName, item.getDomainName());
        Glide.with(mContext)
                .load(item.getDomainLogo())
                .apply(new RequestOptions().error(R.drawable.organization_default_logo))
                .into((AvatarImageView) holder.getView(R.id.organizationLogo));
        // Set on every bind, so a recycled row's listener is replaced and uses the item now shown.
        holder.getView(R.id.organizationInfo).setOnClickListener(v -> HomePageActivity.start(mContext, 1, item.getDomainUri()));
    }
}
