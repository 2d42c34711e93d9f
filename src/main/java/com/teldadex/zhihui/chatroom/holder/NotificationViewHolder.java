/*
 * Shows chat room notification messages as a single centered label whose text NotificationHelper
 * builds from the notification attachment.
 */
package com.teldadex.zhihui.chatroom.holder;

import android.widget.TextView;

import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.teldadex.zhihui.chatroom.helper.NotificationHelper;
import com.ixtero.android.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.ixtero.laiya.R;

/**
 * 聊天室通知消息
 */
public class NotificationViewHolder extends BaseMessageViewHolder {

    protected TextView contentLabel;

    @Override
    protected void setupContent() {
        // The cast relies on the factory mapping only ChatRoomNotificationAttachment to this
        // holder.
        ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message
                .getAttachment();
        contentLabel.setText(NotificationHelper.formatText(attachment));
    }

    @Override
    protected void initSubviews() {
        // setupContent reads contentLabel, so it depends on this lookup having run first.
        contentLabel = (TextView) rootView.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_notification;
    }


    @Override
    protected boolean isCenterAligned() {
        return true;
    }
}
