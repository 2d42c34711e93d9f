/*
 * Click listener that passes a click to onSafeClick only when more than 1000 ms have passed since
 * the last accepted click, and otherwise calls onRapidClick. Rejected clicks leave lastClickTime
 * alone, so the window always counts from the last accepted one.
 */
package com.teldadex.sdk.uikit.session;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {

    private int clickIntervalMs = 1000;
    private long lastClickTime = 0;

    protected abstract void onSafeClick(View view);

    protected abstract void onRapidClick();

    @Override
    public void onClick(View view) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastClickTime > clickIntervalMs) {
            lastClickTime = currentTimeMillis;
            onSafeClick(view);
        } else {
            onRapidClick();
        }
    }
}
