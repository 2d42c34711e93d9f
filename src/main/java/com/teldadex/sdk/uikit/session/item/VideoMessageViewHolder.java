/*
 * Video bubble built on ThumbMessageViewHolder: it turns a local video into a JPEG thumbnail for
 * display and opens the player when tapped.
 */
package com.teldadex.sdk.uikit.session.item;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.session.activity.WatchVideoActivity;
import com.teldadex.sdk.uikit.support.util.image.BitmapSizeUtils;
import com.ixtero.android.sdk.msg.attachment.VideoAttachment;

public class VideoMessageViewHolder extends ThumbMessageViewHolder {

    /**
     * Derives the JPEG path by swapping the extension of the attachment's save path, e.g.
     * "v/clip.mp4" becomes "v/clip.jpeg". It returns null if the thumbnail cannot be created, and
     * the base then shows the default image.
     */
    @Override
    protected String resolveThumbPath(String sourcePath) {
        // 从视频文件生成缩略图
        String thumbPath = ((VideoAttachment) message.getAttachment()).getThumbPathForSave();
        try {
            int dot = thumbPath.lastIndexOf(".");
            String path = dot > thumbPath.lastIndexOf("/") ? thumbPath.substring(0, dot + 1) : thumbPath + ".";
            thumbPath = path + "jpeg";
        } catch (Exception e) {
            thumbPath = thumbPath + ".jpeg";
        }
        boolean result = BitmapSizeUtils.createVideoThumbnail(sourcePath, thumbPath);
        return result ? thumbPath : null;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_video;
    }

    @Override
    protected void onContentClick() {
        // 跳转至播放页
        WatchVideoActivity.start(context, message);
    }

}
