/*
 * Static front end to the StorageManager singleton. setRootDirectory initialises it, and the path,
 * space and availability helpers delegate to it. The file-path helpers also create the parent
 * directory of the returned path.
 */
package com.teldadex.sdk.uikit.common.util.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    public static void setRootDirectory(Context context, String root) {
        StorageManager.getInstance().init(context, root);
    }

    public static String getPath(String key, StorageType type) {
        return createFilePath(null, key, type, false);
    }

    private static String createFilePath(Context context, String key, StorageType type, boolean needCreate) {
        String path;
        path = StorageManager.getInstance().getPath(key, type);
        // An empty path from the manager becomes null for callers.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Only the parent directory is created; the file itself is left for the caller to write.
        File dir = new File(path).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 空间是否可用
     *
     * @return true可用，false不可用
     */
    public static boolean isStorageAvailable() {
        return StorageManager.getInstance().isStorageAvailable();
    }

    /**
     * sd卡是否还有空间放置资源
     *
     * @return true足够，false不足
     */
    public static boolean hasEnoughSpace(Context context, StorageType type, boolean showNotice) {
        if (!StorageManager.getInstance().isStorageAvailable()) {
            return false;
        }
        long available = StorageManager.getInstance().getRootAvailableSize();
        // Space is measured on the root's file system and compared with the type's minimum size.
        // An unavailable root fails at once, and a measuring error, reported as 0 bytes, fails
        // unless that minimum is 0 or less.
        return available >= type.getStorageMinSize();
    }

    public static String getExistingPath(String key, StorageType type) {
        return StorageManager.getInstance().getExistingPath(key, type);
    }

    public static String getOrCreatePath(Context context, String key, StorageType type) {
        return createFilePath(context, key, type, true);
    }

    public static String getTypeRootPath(StorageType type) {
        return StorageManager.getInstance().getTypePath(type);
    }

    public static boolean isVideoFile(String path) {
        // The extension check ignores case, so "clip.MP4" counts as video.
        String lowerFilePath = path.toLowerCase();
        return (lowerFilePath.endsWith(".3gp") || lowerFilePath.endsWith(".mp4")) ? true : false;
    }

    public static String getPicturesPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/KitAlbum/";
    }
}
