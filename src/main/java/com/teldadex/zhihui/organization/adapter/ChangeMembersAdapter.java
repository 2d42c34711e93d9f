/*
 * Binds selected members into rows of a recycler list, showing each member's name, duty and a text
 * avatar, and passes taps on each row's delete icon to a listener the host sets. The constructor
 * passes null data, so the host supplies rows later through the base adapter. Avatar loading casts
 * the context to MembersSelectedActivity, so the adapter must be created inside that screen.
 */
package com.teldadex.zhihui.organization.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.organization.MembersSelectedActivity;
import com.teldadex.zhihui.organization.model.MemberSelectedModel;
import com.ixtero.laiya.R;

public class ChangeMembersAdapter extends BaseQuickAdapter<MemberSelectedModel,BaseViewHolder> {
    private AvatarLoader sessionHelper = AvatarLoader.getInstance();
    /**
     * Optional; while it is null, delete taps do nothing.
     */
    private ItemActionListener listener;
    public ChangeMembersAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_change_members, null);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberSelectedModel item, int position, boolean isScrolling) {
        helper.setText(R.id.tvSelectedName, item.getName())
                .setText(R.id.tvSelectedJob, item.getDuty());
        AvatarImageView headImage = helper.getView(R.id.ivHeaderImage);
        sessionHelper.loadUserTextAvatar((MembersSelectedActivity) mContext,sessionHelper.buildAvatarUrl(item.getAccount()), headImage, item.getName());
        // The handler reports the item and the position captured when this row was bound.
        helper.getView(R.id.ivDeleteIcon).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(v, item, position);
            }
        });
    }
    /**
     * The host implements this to react to delete taps, receiving the tapped view, the row's model
     * and its bound position.
     */
    public interface ItemActionListener {
        /**
         * 撤任
         */
        void onDeleteClick(View view, MemberSelectedModel model, int position);
    }
}
