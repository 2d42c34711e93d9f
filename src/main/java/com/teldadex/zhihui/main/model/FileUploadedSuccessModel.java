/*
 * Holds the full download URL and the thumbnail URL for an uploaded file. Both getters return ""
 * for null, so callers need no null check, while the setters store values as given.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class FileUploadedSuccessModel implements Serializable {

    public String getDownloadUrl() {
        return downloadUrl == null ? "" : downloadUrl;
    }

    public String getDownloadUrlThumb() {
        return downloadUrlThumb == null ? "" : downloadUrlThumb;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadUrlThumb(String downloadUrlThumb) {
        this.downloadUrlThumb = downloadUrlThumb;
    }

    private String downloadUrl;
    private String downloadUrlThumb;
}
