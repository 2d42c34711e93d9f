/*
 * Shows a sticker message as an image that Universal Image Loader loads from the URL EmojiManager
 * builds from the attachment's catalog and chartlet. The image is capped at the shared thumbnail
 * width.
 */
package com.teldadex.zhihui.session.attachment;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldadex.sdk.uikit.session.emoji.EmojiManager;
import com.teldadex.sdk.uikit.session.extension.StickerAttachment;
import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.teldadex.sdk.uikit.session.item.ThumbMessageViewHolder;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.ixtero.laiya.R;

public class StickerViewHolder extends BaseMessageViewHolder {

    private ImageView imageView;

    @Override
    protected void setupContent() {
        StickerAttachment attachment = (StickerAttachment) message.getAttachment();
        // With no attachment the load is skipped, and the image view is left as it was.
        if (attachment == null) {
            return;
        }
        // The display options come from EmojiManager and are given a pixel value that DensityUtil
        // converts from dip.
        ImageLoader.getInstance().displayImage(EmojiManager.getInstance().getStickerUrl(
                attachment.getCatalog(), attachment.getChartlet()), imageView, EmojiManager.getInstance().getDisplayOptions(DensityUtil.dip2px(2.1311656E09F)));
    }


    @Override
    protected void initSubviews() {

        // The maximum width is the thumbnail width shared with ThumbMessageViewHolder, set once
        // when the subviews are created.
        imageView = findView(R.id.message_item_sticker_image);

        // 设置最大宽度
        imageView.setMaxWidth(ThumbMessageViewHolder.getThumbWidth());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_sticker;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }
}
