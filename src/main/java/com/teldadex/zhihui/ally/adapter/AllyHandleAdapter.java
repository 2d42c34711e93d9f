/*
 * Binds pending requests, each row showing an avatar, name, phone, date and an optional reason,
 * plus agree and refuse buttons. The adapter does not change its data on a tap. It reports the
 * item and position to the RequestActionListener set through setListener.
 */
package com.teldadex.zhihui.ally.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.media.DateUtils;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.ally.model.AllyHandleModel;
import com.ixtero.laiya.R;

public class AllyHandleAdapter extends BaseQuickAdapter<AllyHandleModel, BaseViewHolder> {

    private AvatarLoader avatarHelper = AvatarLoader.getInstance();

    /**
     * May be null, in which case taps on agree and refuse are ignored.
     */
    private RequestActionListener listener;

    public AllyHandleAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_ally_handle_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllyHandleModel item, int position, boolean isSelected) {
        // The position is captured at bind time and handed to the listener with the item.
        helper.getView(R.id.tvRefuseRequest).setOnClickListener(view -> {
            if (listener != null) {
                listener.onRefuse(view, item, position);
            }
        });
        helper.getView(R.id.tvAgreeRequest).setOnClickListener(view -> {
            if (listener != null) {
                listener.onAgree(view, item, position);
            }
        });
        // With no reason, both the reason text and its divider line are hidden.
        boolean isNoReason = TextUtils.isEmpty(item.getReason());
        // 头像设置
        AvatarImageView avatarImage = (AvatarImageView) helper.getView(R.id.aviHeaderImage);
        // The avatar url is built from the creator account. loadUserTextAvatar also gets the
        // applicant name, used when drawing a text avatar.
        String imageUrl = avatarHelper.buildAvatarUrl(item.getCreateBy());
        avatarHelper.loadUserTextAvatar((Activity) mContext, imageUrl, avatarImage, item.getApplyUserName());
        // 内容设置
        helper.setText(R.id.tvDate, DateUtils.convertDateFormat(item.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
                .setText(R.id.tvName, item.getApplyUserName())
                .setText(R.id.tvPhoneNum, TextUtils.isEmpty(item.getMobile()) ? "暂无" : item.getMobile())
                .setVisible(R.id.viewLine, !isNoReason)
                .setVisible(R.id.tvReason, !isNoReason)
                .setText(R.id.tvReason, item.getReason());
    }

    public void setListener(RequestActionListener listener) {
        this.listener = listener;
    }

    public interface RequestActionListener {

        void onRefuse(View view, AllyHandleModel data, int position);

        void onAgree(View view, AllyHandleModel data, int position);


    }
}
