/*
 * Plain action bar settings: mode, title, back icon, and whether back shows.
 */
package com.teldadex.sdk.uikit.model;

import com.ixtero.laiya.R;

public class ActionBarConfig {
    public int mode = 0;
    public String title;
    /**
     * 返回图标
     */
    public int backIconResId = R.drawable.nim_actionbar_dark_back_icon;
    public boolean showBack = true;
}
