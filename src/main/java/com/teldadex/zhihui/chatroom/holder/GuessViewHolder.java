/*
 * Renders a guess attachment as a chat room text item by giving TextViewHolder the attachment
 * value's description with "!" appended.
 */
package com.teldadex.zhihui.chatroom.holder;

import com.teldadex.sdk.uikit.session.extension.GuessAttachment;

/**
 * Guess消息的ViewHolder。
 */
public class GuessViewHolder extends TextViewHolder {

    @Override
    protected String getMessageText() {
        GuessAttachment attachment = (GuessAttachment)message.getAttachment();

        return attachment.getValue().getDesc() + "!";
    }
}
