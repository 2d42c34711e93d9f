package com.teldadex.sdk.uikit.common.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldadex.sdk.uikit.common.fragment.TFragment;
import com.teldadex.sdk.uikit.model.ActionBarConfig;

/**
 * Base activity of the UI kit and the app: tool bar set-up from an {@link ActionBarConfig}, view
 * look-up, soft keyboard helpers, a main-thread handler and fragment switching.
 */
public abstract class UI extends AppCompatActivity {

    private static Handler handler;

    protected Toolbar toolbar;

    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Finds the tool bar {@code toolBarId}, makes it the action bar and applies the config:
     * {@code mode} (a string id, when not 0) or {@code title} as the title, and the back icon when
     * {@code showBack} is set and {@link #displayHomeAsUpEnabled()} allows it.
     */
    public void setToolBar(int toolBarId, ActionBarConfig options) {
        toolbar = findViewById(toolBarId);
        if (toolbar == null) {
            return;
        }
        if (options.mode != 0) {
            toolbar.setTitle(options.mode);
        }
        if (!TextUtils.isEmpty(options.title)) {
            toolbar.setTitle(options.title);
        }
        setSupportActionBar(toolbar);
        if (options.showBack && displayHomeAsUpEnabled()) {
            toolbar.setNavigationIcon(options.backIconResId);
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setNavigationOnClickListener(v -> onNavigateUpClicked());
        }
    }

    public Toolbar getToolBar() {
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onNavigateUpClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onNavigateUpClicked() {
        onBackPressed();
    }

    /**
     * Whether the tool bar shows the back (up) icon. Screens without a way back return false.
     */
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public boolean isDestroyedCompatible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return destroyed || super.isDestroyed();
        }
        return destroyed || isFinishing();
    }

    /**
     * Shows (true) or hides (false) the soft keyboard for the focused view.
     */
    public void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = getCurrentFocus();
        if (isShow) {
            if (focus == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(focus, 0);
            }
        } else if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focuses {@code focus} (when given) and shows the keyboard a moment later, once the window
     * has its focus.
     */
    protected void showKeyboardDelayed(View focus) {
        final View viewToFocus = focus;
        if (focus != null) {
            focus.requestFocus();
        }
        getHandler().postDelayed(() -> {
            if (isDestroyedCompatible()) {
                return;
            }
            if (viewToFocus == null || viewToFocus.isFocused()) {
                showKeyboard(true);
            }
        }, 200);
    }

    /**
     * Adds the fragment to its container ({@link TFragment#getContainerId()}), or returns the one
     * already there under the same tag.
     */
    public TFragment addFragment(TFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = fragment.getClass().getName() + fragment.getContainerId();
        Fragment existing = fm.findFragmentByTag(tag);
        if (existing instanceof TFragment) {
            return (TFragment) existing;
        }
        fm.beginTransaction().add(fragment.getContainerId(), fragment, tag).commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Replaces whatever is in the fragment's container with it.
     */
    public TFragment switchContent(TFragment fragment) {
        return switchContent(fragment, false);
    }

    protected TFragment switchContent(TFragment fragment, boolean needAddToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(fragment.getContainerId(), fragment);
        if (needAddToBackStack) {
            transaction.addToBackStack(null);
        }
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }
}
