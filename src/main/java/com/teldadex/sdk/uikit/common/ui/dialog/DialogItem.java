package com.teldadex.sdk.uikit.common.ui.dialog;

/**
 * One row of a {@link BottomActionDialog}: an optional icon (0 for none), its text and an
 * optional text color (0 for the default).
 */
public class DialogItem {

    public final int iconRes;
    public final String text;
    public final int textColor;

    public DialogItem(int iconRes, String text) {
        this(iconRes, text, 0);
    }

    public DialogItem(int iconRes, String text, int textColor) {
        this.iconRes = iconRes;
        this.text = text;
        this.textColor = textColor;
    }
}
