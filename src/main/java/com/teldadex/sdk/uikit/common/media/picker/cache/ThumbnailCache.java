package com.teldadex.sdk.uikit.common.media.picker.cache;

import android.util.SparseArray;

/**
 * Paths of the media store's image thumbnails, by image id, filled when the album picker opens.
 */
public class ThumbnailCache {

    private static final SparseArray<String> thumbnails = new SparseArray<>();

    public static synchronized void clearThumbnails() {
        thumbnails.clear();
    }

    public static synchronized void addThumbnail(int imageId, String path) {
        thumbnails.put(imageId, path);
    }

    /**
     * The thumbnail path of the image, or null when the media store has none.
     */
    public static synchronized String getThumbnail(int imageId) {
        return thumbnails.get(imageId);
    }
}
