// Stand-in for TUICalling's com.tencent.liteav.GlobalToastUtils (a source module of the TUICalling
// kit, not served by Maven Central). Written from the app's callers: init(Context) keeps the
// application context (the running application is used when init was not called), and each show*
// call shows an android.widget.Toast with the text or string resource, on the main thread. The kinds
// (normal, error, hint, success) differ only in name here.
package com.tencent.liteav;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class GlobalToastUtils {

    private static Context appContext;
    private static Handler mainHandler;

    private GlobalToastUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void showNormalShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showNormalShort(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showNormalLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showNormalLong(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    public static void showErrorShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showErrorShort(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showHintShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showHintShort(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void showSuccessShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showSuccessShort(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    private static void show(int resId, int duration) {
        show(context().getText(resId), duration);
    }

    /** Whether an application runs to show the toast on (a late answer may come when none does). */
    private static boolean applicationRunning() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) != null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** The context from init, or else the running application (init not called yet). */
    private static Context context() {
        if (appContext == null) {
            try {
                init((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new IllegalStateException("GlobalToastUtils.init(Context) was not called", e);
            }
        }
        return appContext;
    }

    private static void show(final CharSequence text, final int duration) {
        final Context context = context();
        if (text == null || text.length() == 0 || !applicationRunning()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            mainHandler.post(() -> Toast.makeText(context, text, duration).show());
        }
    }
}
