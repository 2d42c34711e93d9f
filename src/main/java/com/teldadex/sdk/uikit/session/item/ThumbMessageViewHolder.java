/*
 * Shared base for image and video bubbles: setupContent picks the best available source for the
 * thumbnail, sizes the view, and then shows upload or download progress. It tries a saved
 * thumbnail path first, then a local source passed through the subclass's resolveThumbPath, then
 * inline image data written to the attachment's save path. Failing these, it shows the default
 * image and either starts a download or loads the remote URL. initSubviews must run before
 * setupContent, because loadImage and updateAvatars use the views it assigns.
 */
package com.teldadex.sdk.uikit.session.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.common.ui.imageview.MsgThumbImageView;
import com.teldadex.sdk.uikit.support.util.image.BitmapSizeUtils;
import com.teldadex.sdk.uikit.support.util.image.ImageSizeCalculator;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.attachment.VideoAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;

import java.io.File;
import java.io.IOException;

/**
 * 缩略图控件封装（处理图片、视频）
 */
public  abstract class ThumbMessageViewHolder extends BaseMessageViewHolder {

    protected MsgThumbImageView thumbImage;
    protected View progressCover;
    protected TextView progressText;

    @Override
    protected void setupContent() {
        String thumbPath = null;
        String sourcePath = null;
        String imageUrl = null;
        String fileData = null;
        // The cast requires every subclass's message to carry a FileAttachment.
        FileAttachment fileAttachment = (FileAttachment)message.getAttachment();
        sourcePath = fileAttachment.getPath();
        thumbPath = fileAttachment.getThumbPath();
        imageUrl = fileAttachment.getUrl();
        boolean isImage = fileAttachment instanceof ImageAttachment;
        if (isImage) {
            fileData = ((ImageAttachment)fileAttachment).getData();
        }
        // 优先加载已存在的缩略图
        if (!TextUtils.isEmpty(thumbPath)) {
            // A saved thumbnail is loaded without an orientation check; the other local paths are
            // loaded with checkOrientation true.
            loadImage(thumbPath, false);
        } else if (!TextUtils.isEmpty(sourcePath)) {
            // resolveThumbPath may return null, and loadImage then shows the default image.
            sourcePath = resolveThumbPath(sourcePath);
            loadImage(sourcePath, true);
        } else if (!TextUtils.isEmpty(fileData)) {
            // 图片数据写入本地文件后加载
            String fileThumbPath = fileAttachment.getPathForSave();
            try {
                // On IOException the default image is shown.
                ImageSizeCalculator.saveImageData(fileData, fileThumbPath);
                fileThumbPath = resolveThumbPath(fileThumbPath);
                loadImage(fileThumbPath, true);
            } catch (IOException e) {
                e.printStackTrace();
                loadImage(null, false);
            }
        } else {
            // 加载网络缩略图
            loadImage(null, false);
            // Only these statuses start a download; with any other status the remote URL is loaded
            // if one exists.
            if (message.getAttachStatus() == AttachStatusEnum.transferred ||
                    message.getAttachStatus() == AttachStatusEnum.def
                    || message.getAttachStatus() == AttachStatusEnum.fail) { // 去下载
                downloadAttachment();
            } else {
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (isImage) {
                        ImageAttachment imageAttachment = (ImageAttachment)fileAttachment;
                        thumbImage.loadImage(false,imageUrl,message.getUuid(),getRoundBackground());
                    } else {
                        thumbImage.loadImage(false,imageUrl, message.getUuid(),getRoundBackground());
                    }
                }
            }
        }
        // 加载进度状态
        updateAvatars();
    }

    @Override
    protected void initSubviews() {
        thumbImage = (MsgThumbImageView) findView(ResourceIds.message_item_thumb_thumbnail);
        // progressBar is not declared in this class, but updateAvatars toggles it together with
        // the other progress views.
        progressBar = (ProgressBar) findView(ResourceIds.message_item_thumb_progress_bar);
        progressCover = findView(ResourceIds.message_item_thumb_progress_cover);
        progressText = (TextView) findView(ResourceIds.message_item_thumb_progress_text);
    }

    /**
     * Sizes the view first, so the box is right before the image arrives; a null path shows the
     * default image.
     */
    private void loadImage(String path, boolean checkOrientation) {
        LogUtils.d("path : " + path);
        loadImageSize(path);
        if (path != null) {
            thumbImage.loadImage(checkOrientation,path, message.getUuid(), getRoundBackground());
        } else {
            thumbImage.setImage(R.drawable.nim_image_default,getRoundBackground());
        }
    }

    /**
     * Uses the file header size first, else the attachment dimensions for image or video, and fits
     * the result into the full-size box with getThumbnailDisplaySize.
     */
    private void loadImageSize(String path) {
        int[] bounds = null;
        if (path != null) {
            // try to get image size first
            bounds = BitmapSizeUtils.decodeBounds(new File(path));
        }
        if (bounds == null) {
            // try to get thumb size second
            if (message.getMsgType() == MsgTypeEnum.image) {
                ImageAttachment attachment = (ImageAttachment) message.getAttachment();
                bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
            } else if (message.getMsgType() == MsgTypeEnum.video) {
                VideoAttachment attachment = (VideoAttachment)message.getAttachment();
                bounds = new int[]{attachment.getWidth(),attachment.getHeight()};
            }
        }
        if (bounds != null) {
            ImageSizeCalculator.ImageSize size = ImageSizeCalculator.getThumbnailDisplaySize(bounds[0],bounds[1], getThumbWidth(),getThumbHeight());
            setImageSize(size.width, size.height, thumbImage);
        }
    }

    /**
     * Maps a local source path to the path to display, or to null when no image can be produced.
     */
    protected abstract String resolveThumbPath(String path);

    /*
     * ************************* layout ***************************
     */

    public static int getThumbWidth() {
        // Full box: a 1080 px screen gives (int)556.875 = 556 wide and (int)256.5 = 256 high.
        return (int) (0.515625 * DensityUtil.screenWidth);
    }

    public static int getThumbHeight() {
        return (int) (0.2375 * DensityUtil.screenWidth);
    }

    private int getRoundBackground() {
        return R.drawable.nim_message_item_round_bg;
    }

    /**
     * Shows the progress cover while sending, or while an incoming attachment is transferring.
     * Progress is a fraction scaled to a percent, e.g. 0.456 gives 45. The last status check
     * decides the alert and overrides the hide in the else branch.
     */
    private void updateAvatars() {
        if (message.getStatus() == MsgStatusEnum.sending) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            // 更新进度
            int progress = (int) (getListPanel().getProgress(message) * 100);
            progressText.setText(StringUtils.getPercentString(progress));
        } else if (isIncoming() && message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressCover.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            // 更新进度
            int progress = (int) (getListPanel().getProgress(message) * 100);
            progressText.setText(StringUtils.getPercentString(progress));
        } else {
            progressCover.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            alertView.setVisibility(View.GONE);
        }
        if (message.getAttachStatus() == AttachStatusEnum.fail || message.getStatus() == MsgStatusEnum.fail) {
            alertView.setVisibility(View.VISIBLE);
        } else {
            alertView.setVisibility(View.GONE);
        }
    }

}
