/*
 * Turns the file server's answer into an outcome on the upload's callback.
 */
package com.ixtero.android.net.http.upload;

import android.content.Context;

import com.ixtero.android.net.http.HttpCallback;
import com.ixtero.android.net.http.UploadHttpResponse;

/**
 * The file server's answer to an upload: result code 0 completes it under the stream id.
 */
class UploadCompletionCallback implements HttpCallback<UploadHttpResponse> {

    private final HttpUploadManager.UploadResponseHandler handler;

    UploadCompletionCallback(HttpUploadManager.UploadResponseHandler handler, Context context) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(UploadHttpResponse response) {
        // The callback is read from the handler when the answer arrives, and a null one means the
        // answer is dropped.
        UploadCallback cb = handler.uploadCallback;
        if (cb == null) {
            return;
        }
        if (response != null && response.getResultCode() == 0) {
            // Only result code 0 completes; a missing stream id falls back to the handler's
            // temporary one.
            cb.onCompleted(response.getStreamid() != null ? response.getStreamid() : handler.tempStreamid);
        } else {
            // A null response, such as an empty body, is reported as 500.
            cb.onResponseError(response == null ? 500 : response.getResultCode());
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // The code and message are not passed on; the upload callback only gets onFailed.
        if (handler.uploadCallback != null) {
            handler.uploadCallback.onFailed();
        }
    }
}
