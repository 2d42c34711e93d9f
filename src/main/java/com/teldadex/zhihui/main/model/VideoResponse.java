/*
 * Read-only pair of addresses for a video: the video itself and a thumbnail download; both stay
 * null unless filled from outside.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class VideoResponse implements Serializable {
    private String downloadUrlThumb;
    private String url;

    public String getDownloadUrlThumb() {
        return downloadUrlThumb;
    }

    public String getUrl() {
        return url;
    }
}
