/*
 * Picture message row that reuses ThumbMessageViewHolder's thumbnail handling, supplies the
 * picture layout, and opens WatchMessagePictureActivity with the message on tap.
 */
package com.teldadex.sdk.uikit.session.item;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.session.activity.WatchMessagePictureActivity;

public class PictureViewHolder extends ThumbMessageViewHolder {

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_picture;
    }

    /**
     * 用户点击图片详情
     */
    @Override
    protected void onContentClick() {
        WatchMessagePictureActivity.start(context, message);
    }

    /**
     * The thumbnail path is used exactly as given, with no conversion.
     */
    @Override
    protected String resolveThumbPath(String path) {
        return path;
    }
}
