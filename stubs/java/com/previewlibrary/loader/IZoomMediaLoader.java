// Stand-in for ZoomPreviewPicture's IZoomMediaLoader (not served by Maven Central): the image loader
// the app plugs in (its GlideImageLoader) through ZoomMediaLoader.init, used by BasePhotoFragment.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
    void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void onStop(Fragment context);

    void clearMemory(Context c);
}
