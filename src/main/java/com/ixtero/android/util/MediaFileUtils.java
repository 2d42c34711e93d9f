/*
 * Reads media files from disk: an image's pixel size without decoding its pixels, and a JPEG
 * thumbnail taken from a video frame.
 */
package com.ixtero.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    /** {width, height} of an image file, {0, 0} when it can't be read. */
    public static int[] getImageSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds fills outWidth and outHeight without allocating a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // A failed decode leaves both sizes at -1, which is clamped here to 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** Writes the first frame of a video as a JPEG to thumbPath; false when it can't. */
    public static boolean generateThumbnail(String videoPath, String thumbPath) {
        if (videoPath == null || thumbPath == null) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return false;
            }
            File out = new File(thumbPath);
            // For a thumbPath with no parent folder, getParentFile returns null; the resulting
            // exception is caught and the method returns false.
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The retriever is released on every path, and a failing release cannot change the
            // result already returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
