/*
 * Displays chat room text messages in black text indented 6 dp, without time or avatar, and draws
 * the sender row through MessageNickHelper.
 */
package com.teldadex.zhihui.chatroom.holder;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.session.item.TextMessageViewHolder;
import com.ixtero.android.sdk.chatroom.model.ChatRoomMessage;
import com.ixtero.laiya.R;

/**
 * 聊天室文本消息展示ViewHolder
 */
public class TextViewHolder extends TextMessageViewHolder {

    @Override
    protected boolean shouldShowTime() {
        return false;
    }

    @Override
    protected boolean shouldShowAvatar() {
        return false;
    }

    @Override
    protected void setupContent() {
        // 消息文本
        TextView textView = (TextView) findView(R.id.nim_message_item_text_body);
        textView.setTextColor(Color.BLACK);
        setTextPadding();
        // getMessageText() is the hook subclasses override; GuessViewHolder supplies its own string here.
        MessageTextFormatter.setEmojiText(UIKitManager.getContext(), textView, getMessageText(), 0);
        // LinkMovementMethod makes link spans in the formatted text clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A long press goes to the longClickListener provided by the base class.
        textView.setOnLongClickListener(longClickListener);
    }

    private void setTextPadding() {
        TextView textView = (TextView) findView(R.id.nim_message_item_text_body);
        // Sets only the left padding, 6 dp converted to pixels by DensityUtil, and sets top, right
        // and bottom to 0.
        textView.setPadding(DensityUtil.dip2px(6.0F), 0, 0, 0);
    }

    @Override
    public void updateNickname() {
        // Uses the same 6 dp left indent as the text body.
        nameLayout.setPadding(DensityUtil.dip2px(6.0F), 0, 0, 0);
        // The cast assumes this holder only receives ChatRoomMessage instances.
        MessageNickHelper.bindSender((ChatRoomMessage)message, nicknameText, nameIcon, context);
    }
}
