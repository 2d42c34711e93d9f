package com.teldadex.sdk.uikit.util.common.system;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion. The values start from the system display and are refreshed
 * from the app's display by {@link #init(Context)}.
 */
public class DensityUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    static {
        set(Resources.getSystem().getDisplayMetrics());
    }

    private static void set(DisplayMetrics dm) {
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
    }

    public static void init(Context context) {
        set(context.getApplicationContext().getResources().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int dip2px(float dipValue) {
        return (int) (dipValue * density + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }
}
