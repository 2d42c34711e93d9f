/*
 * Forwards progress from an UploadRequestBody to the upload callback of an UploadResponseHandler.
 * The callback is read on each event, so one set or cleared later takes effect at once.
 */
package com.ixtero.android.net.http.upload;

import com.ixtero.android.net.http.UploadRequestBody;

/**
 * Hands the bytes written of an upload to its callback.
 */
class UploadProgressListener implements UploadRequestBody.Listener {

    private final HttpUploadManager.UploadResponseHandler handler;

    UploadProgressListener(HttpUploadManager.UploadResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onProgress(long written, long total) {
        // Progress is dropped while the handler has no callback.
        if (handler.uploadCallback != null) {
            handler.uploadCallback.onUploadProgress(written, total);
        }
    }
}
