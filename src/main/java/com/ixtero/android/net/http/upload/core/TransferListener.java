/*
 * Events UploadExecutor reports for one slot upload: its url first, then progress, then success,
 * cancel or error.
 */
package com.ixtero.android.net.http.upload.core;

/**
 * Events of a slot upload.
 */
public interface TransferListener {

    void onUrlReceived(String url);

    void onProgress(long current, long total);

    void onSuccess();

    void onCancel();

    void onError(UploadError error);
}
