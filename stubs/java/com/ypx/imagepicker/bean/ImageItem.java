// Stand-in for YImagePicker's ImageItem (com.ypx.yimagepicker, not served by Maven Central): one picked
// picture or video: a local file path, its MIME type and, for a video, its length in ms.
package com.ypx.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String mimeType;
    public long duration;

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
