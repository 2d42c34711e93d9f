// Stand-in for ZoomPreviewPicture's MySimpleTarget (not served by Maven Central): how an
// IZoomMediaLoader tells the preview page that a load ended. A failure may hand over an error picture
// (null for none).
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
