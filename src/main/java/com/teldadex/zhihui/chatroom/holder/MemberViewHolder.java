/*
 * Binds one online chat room member into a list row. findViews looks up the badge, avatar and name
 * views, and bindData fills them from the ChatRoomMember passed in. bindData uses the views that
 * findViews stores, so findViews has to run first.
 */
package com.teldadex.zhihui.chatroom.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldadex.sdk.uikit.common.adapter.BaseViewHolder2;
import com.teldadex.zhihui.chatroom.widget.ChatRoomImageView;
import com.ixtero.android.sdk.chatroom.constant.MemberType;
import com.ixtero.android.sdk.chatroom.model.ChatRoomMember;
import com.ixtero.laiya.R;

/**
 * 在线人ViewHolder
 */
public class MemberViewHolder extends BaseViewHolder2 {


    private ChatRoomMember member;

    private ChatRoomImageView avatarView;
    private TextView nameView;
    private ImageView identityIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.online_people_item;
    }

    @Override
    protected void bindData(Object data) {
        // The cast assumes that this holder only receives ChatRoomMember items.
        member = (ChatRoomMember) data;

        // 设置身份标识、头像和昵称
        if (member.getMemberType() == MemberType.CREATOR) { // 群主
            identityIcon.setVisibility(View.VISIBLE);
            identityIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.master_icon));
        } else if (member.getMemberType() == MemberType.ADMIN) { // 管理员
            identityIcon.setVisibility(View.VISIBLE);
            identityIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.admin_icon));
        } else {
            // Members who are neither creator nor admin get no badge, and GONE hides any badge set
            // by an earlier bind of this holder.
            identityIcon.setVisibility(View.GONE);
        }
        avatarView.loadAvatar(member.getAvatar());
        // Null or empty nicknames are shown as empty text.
        nameView.setText(TextUtils.isEmpty(member.getNick()) ? "" : member.getNick());
    }

    @Override
    protected void findViews() {
        identityIcon = (ImageView) findView(R.id.identity_image);
        avatarView = (ChatRoomImageView) findView(R.id.user_head);
        nameView = (TextView) findView(R.id.user_name);
    }
}
