package com.teldadex.zhihui.session.attachment;

import com.teldadex.sdk.uikit.session.item.TextMessageViewHolder;

/**
 * Row of a custom message of a kind this version has no own row for: shown as a text placeholder
 * (or the message's text when it carries one).
 */
public class CustomAttachmentHandler extends TextMessageViewHolder {

    @Override
    protected String getMessageText() {
        String content = message.getContent();
        return content == null || content.isEmpty() ? "[自定义消息]" : content;
    }
}
