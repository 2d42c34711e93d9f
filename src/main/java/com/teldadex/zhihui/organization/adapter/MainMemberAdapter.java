/*
 * Binds current main members into rows with name, duty and avatar. Each row's change-position and
 * delete controls are shown only when the adapter was built with showActions. Taps on them go to a
 * MemberActionListener set through setListener and are ignored while none is set. The divider
 * under a row is hidden on the last row, and the context must be an Activity for avatar loading.
 */
package com.teldadex.zhihui.organization.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.organization.model.MainMemberModel;
import com.ixtero.laiya.R;

/**
 * 现任主要成员
 */
public class MainMemberAdapter extends BaseQuickAdapter<MainMemberModel,BaseViewHolder> {
    private AvatarLoader sessionHelper = AvatarLoader.getInstance();
    /**
     * Fixed at construction and applied to both action controls of every row.
     */
    private boolean showActions = false;
    private MemberActionListener listener;

    public MainMemberAdapter(RecyclerView recyclerView,boolean showActions) {
        super(recyclerView, R.layout.item_main_member, null);
        this.showActions =showActions;
    }
    @Override
    protected void convert(BaseViewHolder helper, MainMemberModel item, int position, boolean isScrolling) {
        // The divider shows unless position equals mData.size() - 1; with three members, rows 0
        // and 1 show it and row 2 does not.
        helper.setText(R.id.member_name, item.getName())
                .setText(R.id.member_office, item.getDuty()).setVisible(R.id.tvChangeOutPosition, showActions).setVisible(R.id.ivDeleteMainMember, showActions).setVisible(R.id.vMemberBottomLine,position != mData.size() - 1);
        AvatarImageView headImage = helper.getView(R.id.member_avatar);
        sessionHelper.loadUserTextAvatar((Activity) mContext,sessionHelper.buildAvatarUrl(item.getUsername()), headImage, item.getName());
        // Each bind replaces the row's previous listeners, so the item and position reported match
        // the latest binding.
        helper.getView(R.id.tvChangeOutPosition).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDutyClick(v, item, position);
            }
        });
        helper.getView(R.id.ivDeleteMainMember).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(v, item, position);
            }
        });
    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    public interface MemberActionListener {
        /**
         * 撤任
         */
        void onDutyClick(View view, MainMemberModel model, int position);

        /**
         * 删除
         */
        void onDeleteClick(View view, MainMemberModel model, int position);
    }
}
