package com.teldadex.sdk.uikit.support.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.teldadex.sdk.uikit.util.common.system.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sizes of image files and the sizes to decode them at, and video thumbnails.
 */
public class BitmapSizeUtils {

    /**
     * Largest side of a thumbnail, as a share of the screen width.
     */
    private static final float THUMB_SCREEN_SHARE = 0.5f;

    /**
     * {width, height} of the image file, read without decoding it; null when it is no image.
     */
    public static int[] decodeBounds(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * {width, height} to decode the image at for display: its own size, scaled down (keeping the
     * aspect) to fit the screen, or with {@code thumb} to fit a thumbnail. Null when the file is
     * no image.
     */
    public static int[] getImageSize(String path, boolean thumb) {
        int[] bounds = path == null ? null : decodeBounds(new File(path));
        if (bounds == null) {
            return null;
        }
        int max = thumb ? (int) (DensityUtil.screenWidth * THUMB_SCREEN_SHARE)
                : Math.max(DensityUtil.screenWidth, DensityUtil.screenHeight);
        int longest = Math.max(bounds[0], bounds[1]);
        if (max <= 0 || longest <= max) {
            return bounds;
        }
        float scale = (float) max / longest;
        return new int[]{Math.max(1, (int) (bounds[0] * scale)), Math.max(1, (int) (bounds[1] * scale))};
    }

    public static int[] getThumbnailSize(String path) {
        return getImageSize(path, true);
    }

    /**
     * Saves a frame of the video as a JPEG at {@code thumbPath}; false when no frame could be
     * read or written.
     */
    public static boolean createVideoThumbnail(String videoPath, String thumbPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // released anyway
            }
        }
        if (bitmap == null) {
            return false;
        }
        File file = new File(thumbPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
