package com.teldadex.sdk.uikit.common.util.file;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks and removal by path.
 */
public class FileHelper {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes the file at the path when there is one; true when it is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
