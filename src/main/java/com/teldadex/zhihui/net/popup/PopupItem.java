/*
 * Holds the label text for a CommentPopup item; the icon id is resolved but not stored, so an
 * invalid id throws here.
 */
package com.teldadex.zhihui.net.popup;

import android.content.Context;

public class PopupItem {

    public CharSequence text;

    public PopupItem(Context context, CharSequence text, int iconResId) {
        this.text = text;
        context.getResources().getDrawable(iconResId);
    }
}
