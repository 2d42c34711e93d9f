package com.teldadex.sdk.uikit.common.ui.dialog;

import android.content.Context;

/**
 * A notice with a title, a message and one button that closes it.
 */
public class TipDialog extends CommonDialog {

    public TipDialog(Context context, CharSequence title, CharSequence message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setPositiveButton("知道了", v -> dismiss());
    }
}
