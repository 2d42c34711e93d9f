package com.teldadex.sdk.uikit.common.ui.dialog;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixtero.android.SDKGlobal;

/**
 * Ready-made {@link CommonDialog}s: a confirm/cancel dialog that reports to a
 * {@link ConfirmListener}, a one-button message dialog and a button-less tip. Each button closes
 * the dialog before its callback runs. The create methods don't show the dialog.
 */
public class ConfirmDialog extends CommonDialog {

    private static final String DEFAULT_OK = "确定";
    private static final String DEFAULT_CANCEL = "取消";

    public interface ConfirmListener {
        void onConfirm();

        default void onCancel() {
        }
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * A confirm/cancel dialog with the default button texts.
     */
    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message,
                                       boolean cancelable, ConfirmListener listener) {
        return create(context, title, message, DEFAULT_OK, DEFAULT_CANCEL, cancelable, listener);
    }

    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message,
                                       String okStr, String cancelStr, boolean cancelable,
                                       final ConfirmListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setNegativeButton(TextUtils.isEmpty(cancelStr) ? DEFAULT_CANCEL : cancelStr, v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        dialog.setPositiveButton(TextUtils.isEmpty(okStr) ? DEFAULT_OK : okStr, v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        return dialog;
    }

    /**
     * A dialog with one button ({@code okStr}, or the default text when empty).
     */
    public static ConfirmDialog create(Context context, CharSequence title, CharSequence message,
                                       String okStr, boolean cancelable,
                                       final View.OnClickListener positiveListener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setPositiveButton(TextUtils.isEmpty(okStr) ? DEFAULT_OK : okStr, v -> {
            dialog.dismiss();
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        });
        return dialog;
    }

    /**
     * Creates and shows a one-button dialog.
     */
    public static ConfirmDialog showOneButtonDialog(Context context, CharSequence title, CharSequence message,
                                                    String okStr, boolean cancelable,
                                                    View.OnClickListener positiveListener) {
        ConfirmDialog dialog = create(context, title, message, okStr, cancelable, positiveListener);
        dialog.show();
        return dialog;
    }

    /**
     * A tip without buttons: {@code title} over {@code message}; it closes by back or by the
     * caller.
     */
    public static CommonDialog createTipsDialog(Context context, CharSequence title, CharSequence message) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * Removes the status-bar notification of a session (posted under the id
     * {@code sessionId.hashCode()}, the way the app numbers its per-account notifications), e.g.
     * once an agent request of that session is answered.
     */
    public static void dismissNotification(String sessionId) {
        if (sessionId == null || SDKGlobal.getContext() == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) SDKGlobal.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(sessionId.hashCode());
        }
    }
}
