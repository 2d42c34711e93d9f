/*
 * Lists the organizations the user has joined in a sliding row, each with a name, a logo and an
 * authentication badge, and reports row taps through OnOrganizeClickListener. A personal
 * organization shows the signed-in account's text avatar and its own auth flag. Other
 * organizations load their domain logo and show the company auth badge.
 */
package com.teldadex.zhihui.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.ixtero.laiya.R;

public class SlidingOrganizeAdapter extends BaseQuickAdapter<JoinedOrganizeModel, BaseViewHolder> {
    // 个人头像
    private final AvatarLoader sessionHelper = AvatarLoader.getInstance();
    private OnOrganizeClickListener listener;

    public SlidingOrganizeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_sliding_organize, null);
    }

    public void setOnOrganizeClickListener(OnOrganizeClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, JoinedOrganizeModel item, int position, boolean isScrolling) {
        // The alias is shown when present; a null or empty alias falls back to the domain name.
        helper.setText(R.id.tvSlidingOrganizeName, TextUtils.isEmpty(item.getAsname()) ? item.getDomainName() : item.getAsname());
        AvatarImageView organizeLogo = helper.getView(R.id.ivOrganizeLogo);
        ImageView iconAuth = helper.getView(R.id.ivAuthLogo);
        // Only the first row shows the left line.
        helper.setVisible(R.id.vLeftLine, position == 0);
        if (item.isPersonal()) { // 个人组织显示个人头像
            String account = UserPrefs.getAccount();
            String name = UcUserInfoCache.getInstance().getUserDisplayName(account);
            // The avatar URL and display name both come from the current account, not from the
            // item, and mContext must be an Activity for the cast.
            sessionHelper.loadUserTextAvatar((Activity) mContext, sessionHelper.buildAvatarUrl(account), organizeLogo, name);
            iconAuth.setBackgroundResource(item.isAuth() ? R.drawable.icon_authentication : R.drawable.icon_no_authentication);
        } else {
            BaseRequestOptions<RequestOptions> options = new RequestOptions()
                    .error(R.drawable.organization_default_logo);
            Glide.with(mContext)
                    .load(item.getDomainLogo())
                    .apply(options)
                    .into(organizeLogo);
            // The company badge appears only when auth info exists and its IfCompanyAuth value is
            // exactly 3; a missing auth object gives the unverified badge.
            iconAuth.setBackgroundResource(item.getCompanyAuthInfoList() != null && item.getCompanyAuthInfoList().getIfCompanyAuth() == 3 ? R.drawable.ic_auth_company : R.drawable.ic_auth_no_company);
        }
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // item and position are the values captured when the row was bound.
                listener.onOrganizeClick(v, item, position);
            }
        });
    }

    public interface OnOrganizeClickListener {
        void onOrganizeClick(View v, JoinedOrganizeModel item, int position);
    }
}
