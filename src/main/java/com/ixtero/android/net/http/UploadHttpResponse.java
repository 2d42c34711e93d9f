/*
 * Holds the file server's upload answer as Gson fills it from JSON.
 */
package com.ixtero.android.net.http;

/**
 * The file server's answer to an upload.
 */
public class UploadHttpResponse {

    /**
     * Stays -1 when the answer has no resultCode, which callers treat as an error because only 0
     * means success.
     */
    private int resultCode = -1;
    private String streamid;
    private String md5;
    private String url;

    public int getResultCode() {
        return resultCode;
    }

    public String getStreamid() {
        return streamid;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }
}
