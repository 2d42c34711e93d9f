/*
 * Turns touches on a RecyclerView into clicks. Every touch goes into a GestureDetectorCompat built
 * for that RecyclerView. The detector's single tap and long press call dispatch, which finds the
 * row under the finger, converts its adapter position to a data position and picks the child or
 * item callback. The intercept step always returns false, so this listener only watches and
 * scrolling and row views keep their touches. shouldDetectGesture decides on both touch paths
 * whether events reach the detector.
 */
package com.teldadex.sdk.uikit.common.ui.recyclerview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseRecyclerAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.Set;

/**
 * Touch listener for a RecyclerView whose adapter is a {@link BaseRecyclerAdapter}: it turns taps
 * and long presses on data rows into item (child) clicks. A tap inside a view that the row's
 * holder registered with {@code addOnClickListener} is a child click, any other tap an item click.
 * Positions are data positions (header rows not counted); header, footer and empty rows report
 * nothing.
 */
public abstract class SimpleClickListener<T extends BaseRecyclerAdapter> implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;
    private boolean shouldDetectGesture = true;

    /**
     * While false (e.g. during a badge drag), touches report no clicks.
     */
    public void setShouldDetectGesture(boolean shouldDetectGesture) {
        this.shouldDetectGesture = shouldDetectGesture;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // The detector is built on the first touch and rebuilt when the listener serves another
        // RecyclerView, so dispatch searches the list actually being touched.
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new ItemTouchHelperGestureListener());
        }
        if (shouldDetectGesture) {
            gestureDetector.onTouchEvent(e);
        } else {
            // While gestures are off, a cancelled copy is fed instead, so the detector drops a tap
            // or long press begun before. The copy comes from MotionEvent's pool and goes back
            // with recycle.
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            gestureDetector.onTouchEvent(cancel);
            cancel.recycle();
        }
        // False leaves the gesture with RecyclerView and the row views.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (shouldDetectGesture) {
            gestureDetector.onTouchEvent(e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // The detector's return values are ignored by onInterceptTouchEvent, so these values
            // only matter to the detector itself.
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            dispatch(e, false);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatch(e, true);
        }
    }

    @SuppressWarnings("unchecked")
    private void dispatch(MotionEvent e, boolean longPress) {
        // The coordinates are relative to the RecyclerView; a touch in a gap between rows finds no
        // child and reports nothing.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseRecyclerAdapter)) {
            return;
        }
        T adapter = (T) recyclerView.getAdapter();
        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
        int adapterPosition = vh.getAdapterPosition();
        // NO_POSITION occurs while a row is being removed or before a data change has been laid
        // out.
        if (adapterPosition == RecyclerView.NO_POSITION || adapter.isFixedViewType(vh.getItemViewType())) {
            return;
        }
        // For example, with one header row, adapter position 3 gives data position 2.
        int position = adapterPosition - adapter.getHeaderLayoutCount();
        if (vh instanceof BaseViewHolder) {
            Set<Integer> childIds = ((BaseViewHolder) vh).getChildClickViewIds();
            // Ids are tried in the order they were added. The first shown view that contains the
            // touch wins and ends the search; if none matches, the tap becomes an item click.
            for (Integer id : childIds) {
                View childView = child.findViewById(id);
                // isShown excludes hidden views even when their bounds contain the point.
                if (childView != null && childView.isShown() && inRangeOfView(childView, e)) {
                    if (longPress) {
                        onItemChildLongClick(adapter, childView, position);
                    } else {
                        onItemChildClick(adapter, childView, position);
                    }
                    return;
                }
            }
        }
        if (longPress) {
            onItemLongClick(adapter, child, position);
        } else {
            onItemClick(adapter, child, position);
        }
    }

    /**
     * Compares raw screen coordinates with the view's screen rectangle, edges included; a view at
     * screen x 100 and 50 wide accepts raw x 100 to 150.
     */
    private static boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }

    public abstract void onItemClick(T adapter, View view, int position);

    public abstract void onItemLongClick(T adapter, View view, int position);

    public abstract void onItemChildClick(T adapter, View view, int position);

    public abstract void onItemChildLongClick(T adapter, View view, int position);
}
