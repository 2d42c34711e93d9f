/*
 * SwitchCompat with one checked-change listener, installed at construction, that forwards to the
 * OnChangedListener unless settingQuietly is set. setCheck raises the flag around setChecked, so a
 * change made in code is not reported.
 */
package com.teldadex.sdk.uikit.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch that tells its {@link OnChangedListener} when the user flips it;
 * {@link #setCheck(boolean)} sets it without telling.
 */
public class SwitchButton extends SwitchCompat {

    public interface OnChangedListener {
        void onChanged(View view, boolean isChecked);
    }

    private OnChangedListener listener;
    private boolean settingQuietly;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener((buttonView, isChecked) -> {
            // setChecked calls this listener before it returns, so the flag is still true during a
            // quiet set. Calling setOnCheckedChangeListener elsewhere would replace this
            // forwarding.
            if (!settingQuietly && listener != null) {
                listener.onChanged(SwitchButton.this, isChecked);
            }
        });
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setCheck(boolean checked) {
        settingQuietly = true;
        setChecked(checked);
        settingQuietly = false;
    }
}
