/*
 * Fallback bubble that inflates a fixed layout, binds no views or content, and shows the avatar
 * except in chat-room sessions.
 */
package com.teldadex.sdk.uikit.session.item;

import com.ixtero.laiya.R;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

public class UnknownMessageViewHolder extends BaseMessageViewHolder {

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_unknown;
    }

    @Override
    protected void initSubviews() {
    }

    @Override
    protected void setupContent() {
    }

    @Override
    protected boolean shouldShowAvatar() {
        return message.getSessionType() != SessionTypeEnum.ChatRoom;
    }

}
