/*
 * Shows a modal prompt to bind a mobile number. "Later" only closes it. "Bind now" opens the
 * bind-mobile URL from the app config cache in the in-app web screen, then closes it.
 */
package com.teldadex.zhihui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.ixtero.laiya.R;

public class BindMobileDialog extends Dialog {

    private Context context;

    public BindMobileDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_binding_mobile);
        // Back presses and outside touches cannot close it, so one of the two buttons must be
        // tapped.
        setCancelable(false);

        findViewById(R.id.laterProcessing).setOnClickListener(v -> dismiss());
        findViewById(R.id.immediatelyBinding).setOnClickListener(v -> {
            CommonWebActivity.start(context, AppConfigCache.getInstance().getBindMobileUrl());
            dismiss();
        });

    }
}
