package com.teldadex.sdk.uikit.model;

import com.teldadex.sdk.uikit.DrawableRes2;

public class ActionBarConfig {
    /**
     * Defaults are mode 0 and a visible back button with the dark back icon.
     */
    public int mode = 0;
    public String title;
    /**
     * 返回图标
     */
    public int backIconResId = DrawableRes2.nim_actionbar_dark_back_icon;
    public boolean showBack = true;
}
