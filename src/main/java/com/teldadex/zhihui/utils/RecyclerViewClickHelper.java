/*
 * Turns a single tap anywhere on a RecyclerView into a call to the given listener by feeding the
 * view's touch events to a GestureDetector. The listener receives the RecyclerView itself, not the
 * tapped child, so it cannot tell which item was hit. Scrolls, flings and long presses do nothing.
 */
package com.teldadex.zhihui.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewClickHelper {

    /**
     * 手势捕获器，用以捕获RecyclerView的点击事件，RecyclerView本身是无点击事件的
     */
    public static void bindClickListener(RecyclerView recyclerView, View.OnClickListener listener) {
        // A null view or listener leaves touch handling unchanged.
        if (recyclerView == null || listener == null) {
            return;
        }
        GestureDetector gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning false lets the touch listener return false, so RecyclerView
                        // still handles the gesture and can scroll. The detector sees the later
                        // events anyway because the listener runs before the view's own handling.
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (listener != null) {
                            listener.onClick(recyclerView);
                        }
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }
                });
        // Replaces any touch listener set earlier on this view.
        recyclerView.setOnTouchListener((v, event) -> {
            if (v instanceof RecyclerView) {
                return gestureDetector.onTouchEvent(event);
            }
            return false;
        });
    }
}
