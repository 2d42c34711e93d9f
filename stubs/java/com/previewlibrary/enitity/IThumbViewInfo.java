// Stand-in for ZoomPreviewPicture's IThumbViewInfo (com.github.yangchaojiang, not served by Maven
// Central): one picture to preview; the app's ImagePreviewInfo implements it. Parcelable, so the list
// can travel to GPreviewActivity in its Intent.
package com.previewlibrary.enitity;

import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();
}
