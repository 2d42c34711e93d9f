/*
 * Holds two string helpers: a 32-character hex id made from a random UUID without dashes, and a
 * file name's extension.
 */
package com.ixtero.android.util;

import java.util.UUID;

public final class CommonUtils {

    private CommonUtils() {
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** "a.PDF" gives "PDF"; no dot gives "". */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        // The dot must come after the last slash, so "dir.v2/readme" gives "" and "a." gives "".
        return dot > slash && dot >= 0 ? fileName.substring(dot + 1) : "";
    }
}
