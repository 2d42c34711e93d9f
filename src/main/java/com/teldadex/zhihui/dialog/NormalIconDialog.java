/*
 * Centered dialog with an optional icon, title and message, plus cancel and confirm buttons whose
 * taps go to an OnDialogClickListener. Constructor values are stored and applied in onCreate. An
 * icon of 0, or an empty title or message, hides that view; empty button texts keep the layout's
 * own labels. Cancel closes the dialog before notifying. Confirm only notifies, so the listener
 * decides whether to close.
 */
package com.teldadex.zhihui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.ixtero.laiya.R;

public class NormalIconDialog extends Dialog {

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    /**
     * Used by the constructor that takes no icon. Passing 0 to the other constructors hides the
     * icon.
     */
    private int iconRes = R.drawable.icon_dialog_notify;

    private OnDialogClickListener listener;

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public NormalIconDialog(@NonNull Context context, int iconRes, String title, String message) {
        super(context, R.style.dialog_default_style);
        this.iconRes = iconRes;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal_icon);
        // Any exception during view setup is caught and printed. The dialog still shows with
        // whatever was bound before the failure.
        try {
            View rootLayout = findViewById(R.id.llRootLayout);
            if (rootLayout != null) {
                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                // Width is 88% of the screen width, truncated: a 1080 px screen gives 950 px (from
                // 950.4).
                params.width = (int) (DensityUtil.getScreenWidth() * 0.88);
                rootLayout.setLayoutParams(params);
            }
            iconView = findViewById(R.id.iv_header_icon);
            titleView = findViewById(R.id.tv_title);
            messageView = findViewById(R.id.tv_message);

            if (iconRes == 0) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setBackgroundResource(iconRes);
            }
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
            TextView cancelView = findViewById(R.id.tv_cancel);
            if (!TextUtils.isEmpty(cancelText)) {
                cancelView.setText(cancelText);
            }
            // Closes first, then notifies the listener if one is set.
            cancelView.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onClickCancel(v);
                }
            });
            TextView confirmView = findViewById(R.id.tv_confirm);
            if (!TextUtils.isEmpty(confirmText)) {
                confirmView.setText(confirmText);
            }
            // Does not close the dialog. With no listener, tapping confirm has no effect.
            confirmView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickConfirm(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the default notify icon.
     */
    public NormalIconDialog(@NonNull Context context, String title, String message, String cancelText, String confirmText) {
        super(context, R.style.dialog_default_style);
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public NormalIconDialog(@NonNull Context context, int iconRes, String title, String message, String cancelText, String confirmText) {
        super(context, R.style.dialog_default_style);
        this.iconRes = iconRes;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public interface OnDialogClickListener {
        void onClickCancel(View view);

        void onClickConfirm(View view);
    }
}
