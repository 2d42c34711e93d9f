/*
 * Handles picker results for actions that send photos or videos. A subclass opens the picker
 * itself. onActivityResult walks the selected items and skips files that no longer exist. Images
 * go to onPicked; videos go through sendVideo, which reads duration and size before calling
 * onPickedVideo. Without multi-select, only the first existing item is used.
 */
package com.teldadex.sdk.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.teldadex.sdk.uikit.common.media.picker.model.PhotoInfo;
import com.teldadex.sdk.uikit.common.media.picker.model.PickerContract;

import java.io.File;

/**
 * 从相册（或相机）取图片/视频后发送的操作。子类用 makeRequestCode(PICK_REQUEST) 打开选择器，
 * 结果里的每一项按图片或视频交给 onPicked / onPickedVideo。
 */
public abstract class PickImageAction extends BaseAction {

    /**
     * onActivityResult compares against this bare value, so the code it receives must already have
     * the index byte removed.
     */
    protected static final int PICK_REQUEST = 4;

    private final boolean multiSelect;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
    }

    protected abstract void onPicked(File file);

    protected abstract void onPickedVideo(File file, long duration, int width, int height);

    /**
     * 一个新的临时图片路径（应用缓存目录下）。
     */
    protected String tempFile() {
        File dir = new File(getActivity().getCacheDir(), "picker");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names come from a millisecond timestamp, so two calls within the same millisecond return
        // the same path.
        return new File(dir, "pick_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, another request code or missing data sends nothing.
        if (requestCode != PICK_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        for (PhotoInfo photo : PickerContract.getSelectedPhotos(data)) {
            File file = new File(photo.getAbsolutePath());
            if (!file.exists()) {
                continue;
            }
            if (photo.isVideo()) {
                sendVideo(file);
            } else {
                onPicked(file);
            }
            // Stops after the first handled item. Missing files skipped earlier do not count
            // toward it.
            if (!multiSelect) {
                break;
            }
        }
    }

    private void sendVideo(File file) {
        long duration = 0;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // Each value is parsed as a long. Missing or unparsable metadata becomes 0.
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException ignored) {
            // 读不到元数据时按 0 发送
        } finally {
            // release is attempted even when setDataSource or extraction threw.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // 已释放
            }
        }
        // Always called, with zeros when metadata could not be read.
        onPickedVideo(file, duration, width, height);
    }

    private static long parse(String s) {
        try {
            // For example, "12345" gives 12345, while null or "12.5" gives 0.
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
