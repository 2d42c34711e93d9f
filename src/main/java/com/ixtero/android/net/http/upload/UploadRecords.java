/*
 * Persists upload bookkeeping in one private SharedPreferences file: a single string holding the
 * slot queue, and one url per local file path stored under a "file:" prefix. Writes use apply(),
 * so the new value is visible to reads at once while the disk write happens in the background.
 */
package com.ixtero.android.net.http.upload;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtero.android.SDKGlobal;

/**
 * Kept between runs: the queue of upload slots and, per local file, the url of its unfinished
 * upload.
 */
final class UploadRecords {

    private static final String QUEUE = "queue";

    private UploadRecords() {
    }

    private static SharedPreferences prefs() {
        return SDKGlobal.getContext().getSharedPreferences("ixtero_upload", Context.MODE_PRIVATE);
    }

    static String loadQueue() {
        return prefs().getString(QUEUE, null);
    }

    static void saveQueue(String queue) {
        prefs().edit().putString(QUEUE, queue).apply();
    }

    static String getRecord(String filePath) {
        // A null path returns null rather than looking up the key "file:null".
        return filePath == null ? null : prefs().getString("file:" + filePath, null);
    }

    static void saveRecord(String filePath, String url) {
        prefs().edit().putString("file:" + filePath, url).apply();
    }

    static void removeRecord(String filePath) {
        prefs().edit().remove("file:" + filePath).apply();
    }
}
