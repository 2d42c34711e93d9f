package com.ixtero.android.net.http.upload;

import com.ixtero.android.biz.response.Response;

/**
 * The answer naming where a file is (download) or may go (upload): url, file name, tokens.
 */
public class HttpResponse extends Response {

    public String getUrl() {
        return getBody().optString("url", null);
    }

    public String getFileUrl() {
        return getUrl();
    }

    public String getFileName() {
        return getBody().optString("fileName", null);
    }

    public String getAuthToken() {
        return getBody().optString("authToken", null);
    }

    public String getUploadUrl() {
        return getBody().optString("uploadUrl", null);
    }

    public int getResultCode() {
        return getBody().optInt("resultCode", isSuccess() ? 0 : getResCode());
    }

    public String getThumbUrl() {
        return getBody().optString("thumbUrl", null);
    }

    /** "width,height" of the thumbnail. */
    public String getThumbSize() {
        return getBody().optString("thumbSize", null);
    }
}
