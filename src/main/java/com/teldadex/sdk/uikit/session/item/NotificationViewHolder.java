/*
 * Renders notification messages as centered text built from MsgTextHelper.getDisplayText.
 * setupContent passes that text to setNotificationText, which special-cases FlutterScreen
 * notifications with a fixed, direction-dependent sentence and a trailing icon. All other
 * notifications show the text through the emoji/reply formatter with clickable links.
 */
package com.teldadex.sdk.uikit.session.item;

import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.session.helper.MsgTextHelper;
import com.ixtero.android.sdk.msg.attachment.NotificationAttachment;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.NotificationType;

/**
 * 通知和系统消息
 */

public class NotificationViewHolder extends BaseMessageViewHolder {

    public NotificationViewHolder() {
    }

    protected TextView contentText;

    private void setNotificationText(String text) {//窗口抖动
        // A FlutterScreen notification ignores the passed text: outgoing messages get one fixed
        // string and incoming ones another, with icon_flutter on the right and 8 px of padding.
        if (message.getAttachment() != null && message.getMsgType() == MsgTypeEnum.notification
                && ((NotificationAttachment) message.getAttachment()).getType() == NotificationType.FlutterScreen) {
            String tipStr = message.getDirect() == MsgDirectionEnum.Out ? "你发送了一个窗口抖动" : "对方发送了一个窗口抖动给你";
            contentText.setText(tipStr);

            Drawable drawableRight = context.getResources().getDrawable(R.drawable.icon_flutter);
            contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
            contentText.setCompoundDrawablePadding(8);
        } else {
            // Clearing the compound drawables removes an icon left by an earlier FlutterScreen
            // bind of this view; LinkMovementMethod makes links in the formatted text respond to
            // taps.
            contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            MessageTextFormatter.setEmojiTextWithReply(context, contentText, text, 0);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void setupContent() {
        setNotificationText(getNotificationText());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void initSubviews() {
        contentText = (TextView) itemView.findViewById(ResourceIds.message_item_notification_label);
    }

    /**
     * Protected so a subclass can change the text while keeping this layout and the FlutterScreen
     * handling.
     */
    protected String getNotificationText() {
        return MsgTextHelper.getDisplayText(message, message.getSessionId());
    }

    @Override
    protected boolean isCenterAligned() {
        return true;
    }
}
