/*
 * Wraps ViewPager so that swiping between pages can be turned off. Both touch entry points answer
 * false while scrolling is disabled. On a move event, the intercept path first uses reflection on
 * the parent class's mActivePointerId to check that the tracked pointer still exists. Page changes
 * through setCurrentItem pass straight to ViewPager either way.
 */
package com.teldadex.sdk.uikit.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NoScrollViewPager extends ViewPager {

    // 是否禁止滚动
    private boolean scrollDisabled = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                try {
                    Class<?> superclass = getClass().getSuperclass();
                    Field mActivePointerId = superclass.getDeclaredField("mActivePointerId");
                    mActivePointerId.setAccessible(true);
                    final int activePointerId = mActivePointerId.getInt(this);
                    // -1 means no pointer is tracked. Otherwise a move whose pointer index is
                    // missing is swallowed here instead of reaching ViewPager's own pointer
                    // lookup.
                    if (activePointerId != -1) {
                        final int pointerIndex = ev.findPointerIndex(activePointerId);
                        if (pointerIndex < 0 || pointerIndex >= ev.getPointerCount()) {
                            return false;
                        }
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            return !scrollDisabled && super.onInterceptTouchEvent(ev);

        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the parent's handling is logged, and the event is
            // reported as not intercepted.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return !scrollDisabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * @param disabled 禁止
     */
    public void setNoScroll(boolean disabled) {
        // Scrolling starts disabled, so touch paging stays off until this is called with false.
        this.scrollDisabled = disabled;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

}
