/*
 * Binds each message of the grid to a thumbnail decoded from local files and opens the picture
 * viewer or video player on tap. In edit mode a checkbox on each row adds the message to
 * selectedMessages or removes it. msgType decides for every row whether the attachment is handled
 * as an image or as a video. The activity reads and clears selectedMessages directly and switches
 * modes through setEditMode.
 */
package com.teldadex.zhihui.session.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.activity.WatchMessagePictureActivity;
import com.teldadex.sdk.uikit.session.activity.WatchVideoActivity;
import com.teldadex.sdk.uikit.support.util.image.BitmapSizeUtils;
import com.teldadex.sdk.uikit.support.util.image.ImageSizeCalculator;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.attachment.VideoAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class QuickSearchImageAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {
    /**
     * Public and shared with the activity. Lookups use contains and remove, so IMMessage equality
     * decides a match, and the toggle never adds the same message twice.
     */
    public List<IMMessage> selectedMessages = new ArrayList<>();
    private MsgTypeEnum msgType;
    private Context context;
    private boolean editMode = false;

    public QuickSearchImageAdapter(Context context, MsgTypeEnum msgType, RecyclerView recyclerView,
                                   List<IMMessage> data) {
        // The row layout is passed to the base adapter together with the caller's list.
        super(recyclerView, R.layout.item_quick_search_image, data);
        this.context = context;
        this.msgType = msgType;
    }

    @Override
    protected void convert(BaseViewHolder helper, IMMessage item, int position,
                           boolean isScrolling) {
        // Any type other than image takes the video branch. A null attachment skips loading, so a
        // reused row keeps whatever image it showed last.
        if (msgType == MsgTypeEnum.image) {
            ImageAttachment imageAttachment = (ImageAttachment) item.getAttachment();
            if (imageAttachment != null) {
                loadImageThumb((ImageView) helper.getView(R.id.imageView), imageAttachment);
            }
        } else {
            VideoAttachment videoAttachment = (VideoAttachment) item.getAttachment();
            if (videoAttachment != null) {
                loadVideoThumb((ImageView) helper.getView(R.id.imageView), videoAttachment);
            }
        }
        // The tap opens the viewer for this message in edit mode as well.
        helper.getView(R.id.imageView).setOnClickListener(v -> {
            if (msgType == MsgTypeEnum.image) {
                WatchMessagePictureActivity.start(context, item);
            } else {
                WatchVideoActivity.start(context, item);
            }
        });
        // The checkbox shows only in edit mode. Its icon reflects whether the message is currently
        // selected.
        helper.setVisible(R.id.checkBox, editMode);
        if (selectedMessages.contains(item)) {
            helper.setImageResource(R.id.checkBox, R.drawable.icon_searchbox_checked);
        } else {
            helper.setImageResource(R.id.checkBox, R.drawable.icon_searchbox_uncheck);
        }
        // Toggles this message's membership. notifyDataSetChanged redraws all rows so the icon
        // updates.
        helper.getView(R.id.checkBox).setOnClickListener(v -> {
            if (selectedMessages.contains(item)) {
                selectedMessages.remove(item);
            } else {
                selectedMessages.add(item);
            }
            notifyDataSetChanged();
        });
    }

    /**
     * Prefers the thumbnail path and falls back to the full file, decoding at the size
     * BitmapSizeUtils gives for that path. If neither path is set or decoding yields nothing, the
     * default drawable is shown. Decoding runs on the calling thread during binding.
     */
    private void loadImageThumb(ImageView imageView, ImageAttachment item) {
        final String thumb = item.getThumbPath();
        final String source = item.getPath();
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(thumb)) {
            bitmap = ImageSizeCalculator.decodeFile(thumb, BitmapSizeUtils.getThumbnailSize(thumb));
        } else if (!TextUtils.isEmpty(source)) {
            bitmap = ImageSizeCalculator.decodeFile(source, BitmapSizeUtils.getThumbnailSize(source));
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(ImageSizeCalculator.decodeResource(R.drawable.nim_image_default));
        }
    }

    /**
     * Derives a cover path next to the attachment's save path and renders a frame of the local
     * video into it on each bind.
     */
    private void loadVideoThumb(ImageView imageView, VideoAttachment item) {
        String rawCover = item.getThumbPathForSave();
        // 获取视频封面
        String thumbCoverName;
        // 获取到视频封面名称
        try {
            // Replaces the extension with jpeg only when the last dot comes after the last slash.
            // "/a/b/v.mp4" becomes "/a/b/v.jpeg", while "/a.b/v" becomes "/a.b/v.jpeg". If
            // rawCover is null, the exception path yields "null.jpeg".
            int dot = rawCover.lastIndexOf(".");
            thumbCoverName = (dot > rawCover.lastIndexOf("/") ? rawCover.substring(0, dot + 1) : rawCover + ".") + "jpeg";
        } catch (Exception e) {
            thumbCoverName = rawCover + ".jpeg";
        }
        String thumb = thumbCoverName;
        // Without a local video file no cover can be made, so the default drawable is shown.
        if (com.teldadex.sdk.uikit.util.common.string.StringUtils.isEmpty(item.getPath())) {
            imageView.setImageBitmap(ImageSizeCalculator.decodeResource(R.drawable.nim_image_default));
            return;
        }
        // 由视频文件生成封面图
        boolean success = BitmapSizeUtils.createVideoThumbnail(item.getPath(), thumb);
        // If the cover can't be created, the path is dropped and the default drawable is used
        // below.
        if (!success) {
            thumb = null;
        }

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(thumb)) {
            bitmap = ImageSizeCalculator.decodeFile(thumb, BitmapSizeUtils.getThumbnailSize(thumb));
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(ImageSizeCalculator.decodeResource(R.drawable.nim_image_default));
        }
    }

    /**
     * Redraws every row so the checkboxes appear or hide. The selection itself is left as is; the
     * activity clears it.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
