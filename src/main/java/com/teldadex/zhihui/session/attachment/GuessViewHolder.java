/*
 * Renders a guess attachment as plain text through TextMessageViewHolder: the description of its
 * value followed by an exclamation mark.
 */
package com.teldadex.zhihui.session.attachment;

import com.teldadex.sdk.uikit.session.extension.GuessAttachment;
import com.teldadex.sdk.uikit.session.item.TextMessageViewHolder;

public class GuessViewHolder extends TextMessageViewHolder {

    @Override
    protected String getMessageText() {
        GuessAttachment attachment = (GuessAttachment) message.getAttachment();
        return attachment.getValue().getDesc() + "!";
    }
}
