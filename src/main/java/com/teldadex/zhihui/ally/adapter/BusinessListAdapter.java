/*
 * Binds business members. Glide loads each member's photo, with the default avatar when the load
 * fails, and the member name is shown. Tapping a row opens a one-to-one chat with the member's
 * username through SessionHelper.
 */
package com.teldadex.zhihui.ally.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.ally.model.BusinessMemberModel;
import com.teldadex.zhihui.session.SessionHelper;
import com.ixtero.laiya.R;

public class BusinessListAdapter extends BaseQuickAdapter<BusinessMemberModel, BaseViewHolder> {

    public BusinessListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_business_list_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessMemberModel item, int position, boolean isSelected) {
        AvatarImageView avatarImageView = (AvatarImageView) helper.getView(R.id.ivHeadImage);
        RequestOptions options = new RequestOptions();
        // The default avatar appears when the photo fails to load.
        options.error(R.drawable.nim_avatar_default);
        RequestManager manager = Glide.with(mContext);
        manager.load(item.getUserPhoto()).apply(options)
                .into(avatarImageView);
        helper.setText(R.id.tvUserNickName, item.getName());
        helper.itemView.setOnClickListener(view -> {
            // The chat is keyed by username, not by the displayed name.
            SessionHelper.openP2PSessionQuick(mContext, item.getUsername());
        });
    }
}
