/*
 * Describes an upload failure as UploadExecutor builds it: the HTTP status and message of a
 * non-2xx reply, or code 1000 with the exception's message.
 */
package com.ixtero.android.net.http.upload.core;

public class UploadError {

    private final int code;
    private final String message;

    public UploadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
