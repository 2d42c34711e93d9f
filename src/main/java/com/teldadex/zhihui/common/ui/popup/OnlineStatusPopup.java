/*
 * Popup window showing a layout with four tappable rows. The one listener given to
 * setClickListener serves all four, so it learns which row was tapped from the view passed to
 * onClick.
 */
package com.teldadex.zhihui.common.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixtero.laiya.R;

/**
 * Menu of the service agent's states (ready, not ready, rest, signed out); the host hears which
 * row was tapped through setClickListener.
 */
public class OnlineStatusPopup extends PopupWindow {

    private final View content;

    public OnlineStatusPopup(Context context) {
        super(context);
        content = LayoutInflater.from(context).inflate(R.layout.app_popup_online_status, null);
        setContentView(content);
        // Measured with no limits so the popup is exactly as wide as its content; the height is
        // left to wrap.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(content.getMeasuredWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets the back key or a touch outside dismiss
        // the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // Sets a fully transparent background (color 0).
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Call this after construction; calling it again replaces the listener on all four rows.
     */
    public void setClickListener(View.OnClickListener listener) {
        content.findViewById(R.id.ll_be_ready).setOnClickListener(listener);
        content.findViewById(R.id.ll_not_ready).setOnClickListener(listener);
        content.findViewById(R.id.ll_rest).setOnClickListener(listener);
        content.findViewById(R.id.ll_sign_out).setOnClickListener(listener);
    }
}
