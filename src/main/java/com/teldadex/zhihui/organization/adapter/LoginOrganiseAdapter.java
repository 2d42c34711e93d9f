/*
 * Lists the organizations the user has joined, showing each one's name and logo. The first row
 * gets a "last organization" marker when RoleManagerUtil holds a non-empty domain. Data starts
 * null and is supplied later through the base adapter, and logos load through Glide with a default
 * image on failure.
 */
package com.teldadex.zhihui.organization.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

public class LoginOrganiseAdapter extends BaseQuickAdapter<JoinedOrganizeModel,BaseViewHolder> {
    public LoginOrganiseAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_login_organise_layout, null);
    }
    @Override
    protected void convert(BaseViewHolder holder, JoinedOrganizeModel item, int position, boolean isScrolling) {
        // The marker depends only on the row being at position 0 and on some domain being stored,
        // not on this row's data, so the host must put the last-used organization first.
        holder.setText(R.id.tvOrganizeName,item.getDomainName())
                .setVisible(R.id.slLastOrganize,position == 0 && !TextUtils.isEmpty(RoleManagerUtil.getInstance().getDomain()));
        //组织机构logo
        AvatarImageView imageView = holder.getView(R.id.ivOrganizeIcon);
        BaseRequestOptions<RequestOptions> options;
        // Only an error image is set, so a logo that fails to load shows the default organization
        // logo.
        options = new RequestOptions()
                .error(R.drawable.organization_default_logo);
        Glide.with(mContext).load(item.getDomainLogo()).apply(options).into(imageView);
    }
}
