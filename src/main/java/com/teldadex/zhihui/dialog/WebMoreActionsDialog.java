/*
 * Bottom sheet of actions for a web page URL: copy it to the clipboard, open it in another app
 * through an ACTION_VIEW intent, or cancel. Each action closes the sheet. bindActions relies on
 * onCreate having set the content view before it looks up the buttons.
 */
package com.teldadex.zhihui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

public class WebMoreActionsDialog extends Dialog {

    private Context context;
    private String url;

    public WebMoreActionsDialog(@NonNull Context context, String url) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.url = url;
    }

    private void bindActions() {
        findViewById(R.id.copyLink).setOnClickListener(v -> {
            copyToClipboard(url);
            dismiss();
        });
        findViewById(R.id.inBrowserOpen).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction("android.intent.action.VIEW");
            // Started from the stored context; whichever app resolves the intent opens the URL.
            context.startActivity(intent);
            dismiss();
        });
        findViewById(R.id.cancelAction).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview_more_actions);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindActions();
    }

    private void copyToClipboard(String text) {
        // Any exception, such as a missing clipboard service, shows the failure toast instead of
        // propagating.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
            GlobalToastUtils.showNormalShort("复制成功");
        } catch (Exception e) {
            GlobalToastUtils.showNormalShort("复制失败");
        }
    }

}
