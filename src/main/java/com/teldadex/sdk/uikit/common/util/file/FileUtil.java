package com.teldadex.sdk.uikit.common.util.file;

import java.text.DecimalFormat;

/**
 * File name and size texts.
 */
public class FileUtil {

    /**
     * A byte count as "B", "KB", "MB" or "GB" text with up to two decimals, e.g. 1536 gives
     * "1.5KB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The extension of a file name without the dot ("" when it has none; null for null).
     */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return null;
        }
        int dot = filename.lastIndexOf('.');
        if (dot > -1 && dot < filename.length() - 1) {
            return filename.substring(dot + 1);
        }
        return "";
    }
}
