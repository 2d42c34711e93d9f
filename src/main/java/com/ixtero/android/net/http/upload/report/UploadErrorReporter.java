/*
 * Counts failed uploads for the life of the process and logs a warning with the running total on
 * each report.
 */
package com.ixtero.android.net.http.upload.report;

import android.content.Context;

import com.ixtero.android.log.LogWrapper;

/**
 * Notes failed uploads in the SDK log.
 */
public final class UploadErrorReporter {

    private static int failures;

    private UploadErrorReporter() {
    }

    public static synchronized void report(Context context) {
        // synchronized keeps the increment and the logged count consistent across threads.
        failures++;
        LogWrapper.warn("upload", "upload failed (" + failures + " so far)");
    }
}
