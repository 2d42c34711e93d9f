/*
 * Runs TipDialog's setup, then puts an icon on the top edge of the title view with 10dp between
 * the icon and the text. The icon belongs to the title view, so it is hidden together with an
 * empty title.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;

/**
 * A {@link TipDialog} with an icon above its title.
 */
public class NotifyIconDialog extends TipDialog {

    private final int iconRes;

    public NotifyIconDialog(Context context, CharSequence title, CharSequence message, int iconRes) {
        super(context, title, message);
        this.iconRes = iconRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = findViewById(R.id.easy_dialog_title_text_view);
        // A resource id of 0 in this call means no drawable, so passing 0 leaves the title without
        // an icon.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        titleView.setCompoundDrawablePadding(DensityUtil.dip2px(10));
    }
}
