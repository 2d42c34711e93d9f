/*
 * Extends the com.tencent.smtt WebView to adjust scrolling when a touch starts, and holds a
 * ViewGroup that is only set and returned here.
 */
package com.teldadex.zhihui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

public class MyWebView extends WebView {

    private ViewGroup viewGroup;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN, a scrollY of 0 or less is moved to 1 before the default touch handling
        // runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getScrollY() <= 0) {
            scrollTo(0, 1);
        }
        return super.onTouchEvent(event);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }
}
