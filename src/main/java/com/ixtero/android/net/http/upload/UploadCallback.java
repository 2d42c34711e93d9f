package com.ixtero.android.net.http.upload;

/**
 * Outcome of a file upload: the stream id the server keeps the file under, or an error code.
 */
public interface UploadCallback {

    void onCompleted(String streamId);

    void onFailed();

    void onResponseError(int code);

    void onUploadProgress(long current, long total);
}
