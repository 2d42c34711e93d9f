/*
 * Displays a real-time session message as the content text of its RTSAttachment in one bubble,
 * with separate incoming and outgoing backgrounds.
 */
package com.teldadex.zhihui.session.attachment;

import android.widget.TextView;

import com.teldadex.sdk.uikit.session.extension.RTSAttachment;
import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.ixtero.laiya.R;

public class RtsViewHolder extends BaseMessageViewHolder {

    /**
     * The view is looked up in initSubviews, and setupContent writes the attachment text into it.
     */
    private TextView rtsTextView;

    @Override
    protected void setupContent() {
        RTSAttachment attachment = (RTSAttachment) message.getAttachment();
        rtsTextView.setText(attachment.getContent());
    }

    @Override
    protected void initSubviews() {
        rtsTextView = findView(R.id.rts_text);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_rts;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int getRightBackgroundRes() {
        return R.drawable.nim_message_right_blue_bg;
    }
}
