package com.ixtero.android.net.http.download;

/**
 * Events of one file download; each does nothing unless overridden.
 */
public abstract class DownloadCallback {

    public void onStart() {
    }

    public void onStarted() {
    }

    public void onTotalSize(long total) {
    }

    public void onTransferProgress(long transferred) {
    }

    public void onCompleted() {
    }

    /** The download broke off with this reason. */
    public void onError(String error) {
    }

    /** The file could not be had (e.g. unknown on the server). */
    public void onFailed() {
    }
}
