package com.teldadex.sdk.uikit.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.teldadex.sdk.uikit.util.common.log.LogUtil;

/**
 * Holds one app-wide loading dialog that every caller shares.
 */
public class LoadingDialogManager {
    private static LoadingDialog dialog;

    /**
     * 显示对话框
     * 如果对话框为空，创建对话框在显示；对话框不为空直接显示
     */
    public static LoadingDialog show(Context context, String message) {
        // Defaults: no title, cancelable, no cancel listener.
        return show(context, null, message, true, null);
    }

    /**
     * 显示对话框
     * 如果对话框为空，创建对话框在显示；对话框不为空直接显示
     */
    public static LoadingDialog show(Context context, String message, boolean cancelable) {
        return show(context, null, message, cancelable, null);
    }

    /**
     * 显示对话框
     * 如果对话框为空，创建对话框在显示；对话框不为空直接显示
     */
    @Deprecated
    public synchronized static LoadingDialog show(final Context context, String title, final String message,
                                                  boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (dialog == null) {// 创建一个新的对话框，并且显示
            dialog = new LoadingDialog(context, message);
        } else if (!CircularProgressManager.isSameContext(dialog.getContext(), context)) {
            // 与上一次的context不一致，关闭老的dialog，重新生成一个
            LogUtil.log("dialog", "there is a leaked window here,orign context: " +
                    dialog.getContext() + " now: " + context);
            // Contexts are compared by identity, looking through the dialog's theme wrapper. A
            // different context dismisses the old dialog before a new one is built for it.
            dismiss();
            dialog = new LoadingDialog(context, message);
        } else {
            dialog.setMessage(message);
        }
        // Cancelable and the cancel listener are updated on every call, even when the dialog is
        // reused.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 隐藏对话框
     */
    public static void dismiss() {
        // The reference is cleared when a showing dialog is dismissed, even if dismiss fails. A
        // dialog that is not showing stays cached for reuse.
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // ignore dismiss failures
            }
            dialog = null;
        }
    }

    public static void setMessage(String message) {
        if (dialog == null) {
            return;
        }
        // The message changes only while the dialog is showing. A null or empty message keeps the
        // current text.
        if (dialog.isShowing()) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            dialog.setMessage(message);
        }
    }
}
