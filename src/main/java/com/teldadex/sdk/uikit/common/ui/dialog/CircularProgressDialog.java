/*
 * Full-screen, translucent dialog that shows a progress view together with a message. The view is
 * looked up only in onCreate, so setProgress and setMessage do nothing until the dialog has been
 * shown once.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;

/**
 * 圆形等待dialog
 */
public class CircularProgressDialog extends Dialog {
    CircularProgressView progressView;
    private int layoutResId;

    public CircularProgressDialog(Context context) {
        this(context, R.style.easy_dialog_style, R.layout.nim_circleprogress_dialog);
    }

    public CircularProgressDialog(Context context, int theme, int layoutResId) {
        super(context, theme);
        // The window is stretched to fill the screen and made 80% opaque in the constructor,
        // before any content is set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.alpha = 0.8f;
        getWindow().setAttributes(params);
        this.layoutResId = layoutResId;
    }

    public void setProgress(int progress) {
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        // This stays null if the given layout has no view with this id, and then both setters are
        // no-ops.
        progressView = findViewById(ResourceIds.progress_bar);
    }

    public void setMessage(String message) {
        if (progressView != null) {
            progressView.setText(message);
        }
    }
}
