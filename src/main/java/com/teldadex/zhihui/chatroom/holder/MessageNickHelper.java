/*
 * Fills the sender row of a chat room message with the nickname, its color and an admin or creator
 * badge. The badge comes from the message's remote extension. bindSender is the entry point. For
 * notification messages it returns early and leaves the nick and badge views unchanged. Otherwise
 * it calls bindMemberBadge last.
 */
package com.teldadex.zhihui.chatroom.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.ixtero.android.sdk.chatroom.constant.MemberType;
import com.ixtero.android.sdk.chatroom.model.ChatRoomMessage;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.laiya.R;

import java.util.Map;

/**
 * 聊天室好友昵称着色方法。
 */
public class MessageNickHelper {


    public static void bindSender(ChatRoomMessage message, TextView nick, ImageView badgeIcon, Context context) {
        if (message.getMsgType() == MsgTypeEnum.notification) {
            return;
        }
        // 昵称
        if (message.getChatRoomMessageExtension() != null) {
            // The nickname carried in the chat room extension is preferred. When there is no
            // extension, the cached display name for the sender account is used.
            nick.setText(message.getChatRoomMessageExtension().getSenderNick());
        } else {
            nick.setText(UcUserInfoCache.getInstance().getUserDisplayName(message.getFromAccount()));
        }
        nick.setTextColor(context.getResources().getColor(R.color.color_black_ff999999));
        nick.setVisibility(View.VISIBLE);

        bindMemberBadge(message, badgeIcon);
    }

    /**
     * 绑定聊天室成员徽章。
     */
    private static void bindMemberBadge(ChatRoomMessage message, ImageView badgeIcon) {
        Map<String, Object> ext = message.getRemoteExtension();
        // A null map or a missing "type" key means the sender has no role, so the badge is hidden.
        if (ext == null || !ext.containsKey("type")) {  // 没有群成员身份标识
            badgeIcon.setVisibility(View.GONE);
        } else {
            // The cast expects "type" to be stored as an Integer, which typeOfValue maps to a
            // MemberType. Any result other than ADMIN or CREATOR hides the badge.
            MemberType type = MemberType.typeOfValue((Integer) ext.get("type"));
            if (type == MemberType.ADMIN) {
                badgeIcon.setImageResource(R.drawable.admin_icon);
                badgeIcon.setVisibility(View.VISIBLE);
            } else if (type == MemberType.CREATOR) {
                badgeIcon.setImageResource(R.drawable.master_icon);
                badgeIcon.setVisibility(View.VISIBLE);
            } else {
                badgeIcon.setVisibility(View.GONE);
            }
        }
    }
}
