/*
 * Item-click version of the same throttle. An item click reaches onSafeItemClick only if over 1000
 * ms have passed since the last accepted one; otherwise onRapidItemClick runs.
 */
package com.teldadex.sdk.uikit.session;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

public abstract class ThrottledItemClickListener implements AdapterView.OnItemClickListener {

    private int clickIntervalMs = 1000;
    private long lastClickTime = 0;

    protected abstract void onSafeItemClick(AdapterView<?> adapterView, View view, int position, long id);

    protected abstract void onRapidItemClick();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // lastClickTime starts at 0, so on a real clock the first click passes. A click exactly
        // 1000 ms after the last accepted one counts as rapid, because the test is strictly
        // greater.
        if (currentTimeMillis - lastClickTime > clickIntervalMs) {
            lastClickTime = currentTimeMillis;
            onSafeItemClick(parent, view, position, id);
        } else {
            onRapidItemClick();
        }
    }
}
