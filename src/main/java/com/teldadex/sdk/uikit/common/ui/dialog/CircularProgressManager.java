package com.teldadex.sdk.uikit.common.ui.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.teldadex.sdk.uikit.util.common.log.LogUtil;

/**
 * Holds one app-wide progress dialog that every caller shares.
 */
public class CircularProgressManager {
    private static CircularProgressDialog dialog;

    /**
     * 显示对话框
     * 如果对话框为空，创建对话框在显示；对话框不为空直接显示
     */
    public synchronized static CircularProgressDialog show(final Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Contexts are compared by identity, looking through the dialog's theme wrapper. A different context dismisses the old dialog and
        // builds a new one for the new context.
        if (dialog == null) {// 创建一个新的对话框，并且显示
            dialog = new CircularProgressDialog(context);
        } else if (!isSameContext(dialog.getContext(), context)) {
            // 与上一次的context不一致，关闭老的dialog，重新生成一个
            LogUtil.log("dialog_circule", "there is a leaked window here,orign context: " +
                    dialog.getContext() + " now: " + context);
            dismiss();
            dialog = new CircularProgressDialog(context);
        }
        // Cancelable and the cancel listener are updated on every call, even when the dialog is
        // reused.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Repeated calls while the dialog is showing do not show it again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    static boolean isSameContext(Context dialogContext, Context context) {
        return dialogContext == context || (dialogContext instanceof ContextWrapper
                && ((ContextWrapper) dialogContext).getBaseContext() == context);
    }

    /**
     * 隐藏对话框
     */
    public static void dismiss() {
        // The reference is cleared when a showing dialog is dismissed, even if dismiss fails. A dialog that is not
        // showing stays cached and is reused by the next show.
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
        dialog.setMessage(message);
    }

    public static void setProgress(Integer progress) {
        if (dialog == null) {
            return;
        }
        // progress is unboxed here, so null must not be passed.
        dialog.setProgress(progress);
    }
}
