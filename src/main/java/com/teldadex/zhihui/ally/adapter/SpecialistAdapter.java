/*
 * Lists commercial specialists, each row showing an avatar, a name and a company name. Tapping a
 * row opens a one-to-one chat with that specialist's username.
 */
package com.teldadex.zhihui.ally.adapter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.ally.model.CommercialSpecialist;
import com.ixtero.laiya.R;

/**
 * 商务专家适配器
 */
public class SpecialistAdapter extends BaseQuickAdapter<CommercialSpecialist, BaseViewHolder> {

    /**
     * Keeps the shared AvatarLoader instance for use in every bind.
     */
    private AvatarLoader avatarHelper = AvatarLoader.getInstance();

    public SpecialistAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_commercial_specialist, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommercialSpecialist item, int position, boolean isScrolling) {
        AvatarImageView aivHead = (AvatarImageView) helper.getView(R.id.aivHeadView);
        // An explicit photo is preferred. When it is null or empty, the URL is looked up from the
        // username instead.
        String avatarUrl = TextUtils.isEmpty(item.getUserPhoto()) ? avatarHelper.getAvatarUrl(item.getUsername()) : item.getUserPhoto();
        avatarHelper.loadUserTextAvatar((Activity) mContext, avatarUrl, aivHead, item.getName());
        // An empty company name shows 暂无, and the divider is hidden on the last row.
        helper.setText(R.id.tv_user_name, item.getName())
                .setVisible(R.id.vBottomCpLine, position != mData.size() - 1) // 分割线
                .setText(R.id.tv_company_name, TextUtils.isEmpty(item.getCompanyName()) ? "暂无" : item.getCompanyName());
        // The click listener is reset on each bind, so a recycled row always opens a chat with the
        // item it currently shows.
        helper.itemView.setOnClickListener(v -> UIKitManager.startP2PSession(mContext, item.getUsername()));
    }
}
