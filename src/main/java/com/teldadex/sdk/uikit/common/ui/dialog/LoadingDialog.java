/*
 * Builds its content in code: a vertical box with a spinner over a message, on a dark rounded
 * background. The message given to the constructor or to setMessage is stored and shown once
 * onCreate has made the text view. An empty message hides the text, leaving only the spinner.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldadex.sdk.uikit.util.common.system.DensityUtil;

/**
 * A small dark box with a spinner and an optional message, shown by {@link LoadingDialogManager}.
 */
public class LoadingDialog extends Dialog {

    private String message;
    private TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, as features must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(16);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DensityUtil.dip2px(8));
        box.setBackground(background);
        // Keeps the box at least 100dp wide even when the message is short or hidden.
        box.setMinimumWidth(DensityUtil.dip2px(100));
        box.addView(new ProgressBar(getContext()));
        messageView = new TextView(getContext());
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, DensityUtil.dip2px(8), 0, 0);
        box.addView(messageView);
        setContentView(box);
        if (getWindow() != null) {
            // A transparent window background leaves only the rounded box visible, without the
            // dialog's default frame behind it.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        showMessage();
    }

    public void setMessage(String message) {
        this.message = message;
        showMessage();
    }

    private void showMessage() {
        // Before onCreate there is no view, so the message is only stored.
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        // Null or "" hides the text view; otherwise it is shown with the text.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
