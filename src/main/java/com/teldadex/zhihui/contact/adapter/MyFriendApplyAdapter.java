/*
 * Fills the join-request row layout with only the applicant's name, reason and avatar, and leaves
 * the phone and date views of that layout unset. Refuse and agree taps go to an optional listener,
 * with the item and its bind position. The constructor is protected and passes no RecyclerView, so
 * instances are made only from this package or from subclasses.
 */
package com.teldadex.zhihui.contact.adapter;

import android.app.Activity;
import android.view.View;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.contact.model.JoinRequestModel;
import com.ixtero.laiya.R;

/**
 * 我的好友申请
 */
public class MyFriendApplyAdapter extends BaseQuickAdapter<JoinRequestModel, BaseViewHolder> {
    @Override
    protected void convert(final BaseViewHolder helper, final JoinRequestModel item, final int position, boolean isScrolling) {
        // Only the name and reason are written here, so the phone and date views keep whatever the
        // layout or a recycled row holds.
        helper.setText(R.id.tvRequestUserName, item.getApplyName())
                .setText(R.id.tvRequestMessage, item.getApplyReason());

        AvatarImageView header = (AvatarImageView) helper.getView(R.id.aivRequestHeader);
        AvatarLoader.getInstance().loadDefaultAvatarInActivity((Activity) mContext, item.getApplyPhoto(), header);
        helper.getView(R.id.tvRefuseRequest).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefuse(item, v, position);
            }
        });
        helper.getView(R.id.tvAgreeRequest).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree(item, v, position);
            }
        });
    }


    /**
     * Passes null where the other adapters pass their RecyclerView, along with the shared
     * join-request layout.
     */
    protected MyFriendApplyAdapter() {
        super(null, R.layout.item_join_request_layout, null);
    }

    /**
     * Stays null until setListener is called, and each click handler checks for null before
     * calling it.
     */
    private MyFriendApplyListener listener;

    public void setListener(MyFriendApplyListener listener) {
        this.listener = listener;
    }

    public interface MyFriendApplyListener {
        void onRefuse(JoinRequestModel item, View view, int position);

        void onAgree(JoinRequestModel item, View view, int position);
    }
}
