package com.teldadex.sdk.uikit.common.ui.ptr;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes for popup windows.
 */
public class PopupLayoutUtil {

    /**
     * {width, height} of the screen in pixels, the default size of a popup.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
