package com.teldadex.sdk.uikit.common.ui.ptr;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Background helper for list rows.
 */
public class BackgroundUtils {

    /**
     * Gives the view the drawable as background (null clears it).
     */
    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
