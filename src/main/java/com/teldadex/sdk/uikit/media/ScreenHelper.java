/*
 * Reads the display metrics of a context's resources to convert dp to pixels and report screen
 * size. It also shares one Glide options object for center-cropped thumbnails.
 */
package com.teldadex.sdk.uikit.media;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 屏幕尺寸与 dp 换算；图库缩略图的默认 Glide 选项。
 */
public class ScreenHelper {

    public static final RequestOptions defaultOptions = new RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The width comes from the resources' current metrics, as does the height below.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
