package com.teldadex.sdk.uikit.support.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes images at a wanted size and works out display sizes of message images.
 */
public class ImageSizeCalculator {

    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Decodes the file sampled down to about {@code size} ({width, height}); the full image when
     * size is null. Null when the file can't be decoded.
     */
    public static Bitmap decodeFile(String path, int[] size) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size != null) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, size[0], size[1]);
            options.inJustDecodeBounds = false;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The app's drawable resource as a bitmap.
     */
    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(Utils.getApp().getResources(), resId);
    }

    /**
     * Largest power of two that keeps the sampled image at least as large as the wanted size.
     */
    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * The size to show an image of {@code width} x {@code height} at within {@code maxWidth} x
     * {@code maxHeight}, keeping its aspect: scaled down to fit, or scaled up so its longer side
     * is at least a third of the box.
     */
    public static ImageSize getThumbnailDisplaySize(int width, int height, int maxWidth, int maxHeight) {
        if (width <= 0 || height <= 0) {
            return new ImageSize(maxWidth / 3, maxWidth / 3);
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        if (scale >= 1f) {
            float minSide = Math.max(maxWidth, maxHeight) / 3f;
            scale = Math.max(1f, minSide / Math.max(width, height));
            scale = Math.min(scale, Math.min((float) maxWidth / width, (float) maxHeight / height));
        }
        return new ImageSize(Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)));
    }

    /**
     * {width, height} of the drawable resource scaled to {@code maxWidth} wide (keeping its
     * aspect); with {@code fillWidth} false a smaller image keeps its own size.
     */
    public static int[] getScaledSize(int maxWidth, int resId, boolean fillWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(Utils.getApp().getResources(), resId, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxWidth / 2};
        }
        if (width > maxWidth || fillWidth) {
            height = (int) ((float) height * maxWidth / width);
            width = maxWidth;
        }
        return new int[]{width, height};
    }

    /**
     * Writes base64 image data to the file at {@code path}.
     */
    public static void saveImageData(String base64Data, String path) throws IOException {
        byte[] bytes;
        try {
            bytes = Base64.decode(base64Data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("not base64 image data", e);
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
