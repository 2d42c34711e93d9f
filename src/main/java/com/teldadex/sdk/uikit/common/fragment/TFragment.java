package com.teldadex.sdk.uikit.common.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base fragment of the UI kit: remembers the container it is shown in (see
 * {@code UI#addFragment}/{@code UI#switchContent}), finds views in its root and posts work to the
 * main thread while it is attached.
 */
public abstract class TFragment extends Fragment {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private int containerId;

    private boolean destroyed;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    protected boolean isDestroyed() {
        return destroyed;
    }

    protected final Handler getHandler() {
        return handler;
    }

    /**
     * Runs the runnable on the main thread, unless the fragment is gone or detached by then.
     */
    protected final void postRunnable(final Runnable runnable) {
        handler.post(() -> {
            if (!isAdded()) {
                return;
            }
            runnable.run();
        });
    }

    protected final void postDelayed(final Runnable runnable, long delay) {
        handler.postDelayed(() -> {
            if (!isAdded()) {
                return;
            }
            runnable.run();
        }, delay);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) (getView().findViewById(resId));
    }
}
