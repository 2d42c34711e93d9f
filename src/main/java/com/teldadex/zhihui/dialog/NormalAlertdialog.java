/*
 * Shows an agree-or-decline dialog with scrollable text and links to the service and privacy
 * agreement pages, and reports the user's answer through ConfirmListener.
 */
package com.teldadex.zhihui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.teldadex.sdk.uikit.media.ScreenHelper;
import com.teldadex.zhihui.login.NormalWebActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.laiya.R;

public class NormalAlertdialog extends AlertDialog {
    private Context context;
    private TextView contentView;
    private TextView notUsedView;
    private TextView agreeView;
    private ConfirmListener listener;

    public NormalAlertdialog(@NonNull Context context, ConfirmListener listener) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal);
        // Not cancelable, so back presses and outside taps do not close it; the two buttons are
        // the way out.
        setCancelable(false);
        contentView = findViewById(R.id.tvContent);
        //设置scllokView   内容过多 可滑动查看
        contentView.setMovementMethod(new ScrollingMovementMethod());
        int height = ScreenHelper.getScreenHeight(context);
        // Caps the text height at 60% of the screen height, e.g. 1200 px on a 2000 px screen;
        // longer text scrolls inside that space.
        contentView.setMaxHeight((int) (height * 0.6));
        notUsedView = findViewById(R.id.notUsedTemporarily);
        agreeView = findViewById(R.id.agreeUse);
        // Each button dismisses the dialog before calling the listener; listener must be non-null,
        // since it is called without a check.
        agreeView.setOnClickListener(view -> {
            dismiss();
            listener.onAgree();
        });
        notUsedView.setOnClickListener(view -> {
            dismiss();
            listener.cancel();
        });
        // Opens a web page titled with the policy name, at the eco base URL followed by the
        // agreement path from resources.
        findViewById(R.id.tv_service_agreement).setOnClickListener(v -> NormalWebActivity.start(context, context.getString(R.string.setting_service_policy), ApiServices.getEcoUrl() + context.getResources().getString(R.string.service_agreement)));
        findViewById(R.id.tv_privacy_agreement).setOnClickListener(v -> NormalWebActivity.start(context, context.getString(R.string.setting_privacy_policy), ApiServices.getEcoUrl() + context.getResources().getString(R.string.privacy_agreement)));

    }


    public interface ConfirmListener {
        void onAgree();

        void cancel();
    }
}
