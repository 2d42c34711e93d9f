/*
 * Lists the organizations the user has joined. Each row shows a logo loaded with Glide, the
 * organization name and an authentication badge. It also shows a nested AllyGroupAdapter listing
 * the organization's child groups. Tapping the header area opens HomePageActivity for that
 * organization's domain uri.
 */
package com.teldadex.zhihui.ally.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.activity.HomePageActivity;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.ixtero.laiya.R;

/**
 * 我的组织列表
 */
public class MineAllyAdapter extends BaseQuickAdapter<JoinedOrganizeModel, BaseViewHolder> {
    /**
     * Both values are handed unchanged to every nested group adapter.
     */
    private int allyType = 0;
    private boolean compact = false;

    public MineAllyAdapter(RecyclerView recyclerView, int allyType, boolean compact) {
        // Starts with no data; the caller supplies rows later.
        super(recyclerView, R.layout.item_mine_ally, null);
        this.allyType = allyType;
        this.compact = compact;
    }

    @Override
    protected void convert(BaseViewHolder helper, JoinedOrganizeModel item, int position, boolean isScrolling) {
        AvatarImageView mCompanyHeadView = (AvatarImageView) helper.getView(R.id.ivCompanyHeader);
        RequestOptions requestOptions = new RequestOptions();
        // The default logo is shown when the logo load fails.
        requestOptions.error(R.drawable.organization_default_logo);
        RequestManager requestManager = Glide.with(mContext);
        String companyHeadUrl = item.getDomainLogo();
        requestManager.load(companyHeadUrl).apply(requestOptions)
                .into(mCompanyHeadView);

        // Counts as authenticated only when the auth info exists and its flag equals 3; missing
        // auth info gives the normal badge.
        boolean isCompanyAuth = item.getCompanyAuthInfoList() != null && item.getCompanyAuthInfoList().getIfCompanyAuth() == 3; // 组织是否认证
        // 组织名称
        helper.setText(R.id.tvAllCompanyName, item.getDomainName())
                .setImageResource(R.id.ivAuthImage, isCompanyAuth ? R.drawable.bg_type_organization_sel : R.drawable.bg_type_organization_normal);

        RecyclerView rvAllyGroup = (RecyclerView) helper.getView(R.id.rvAllyGroup);
        // A new nested adapter is created on every bind, so the group list is rebuilt each time
        // the row is bound.
        AllyGroupAdapter allyGroupAdapter = new AllyGroupAdapter(rvAllyGroup, this.allyType, this.compact);
        rvAllyGroup.setAdapter(allyGroupAdapter);
        allyGroupAdapter.setNewData(item.getChild());
        allyGroupAdapter.notifyDataSetChanged();

        // Passes the constant 1 and this row's domain uri; the listener is replaced on every bind,
        // so a recycled row opens the current item.
        helper.getView(R.id.rlAllyToPage)
                .setOnClickListener(v -> HomePageActivity.start(mContext, 1, item.getDomainUri()));
    }
}
