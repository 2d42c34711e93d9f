/*
 * Carries what UploadExecutor needs to put one file: the slot's token, bucket and object, the
 * file's md5 and an optional MIME type.
 */
package com.ixtero.android.net.http.upload.core;

/**
 * One file to put into an upload slot.
 */
public class UploadRequest {

    private final String token;
    private final String bucket;
    private final String object;
    private final String md5;
    /**
     * The only field that can be set after construction; while it is null or empty, UploadExecutor
     * sends no Content-Type header.
     */
    private String mimeType;

    public UploadRequest(String token, String bucket, String object, String md5) {
        this.token = token;
        this.bucket = bucket;
        this.object = object;
        this.md5 = md5;
    }

    public String getToken() {
        return token;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObject() {
        return object;
    }

    public String getMd5() {
        return md5;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
