/*
 * Places all items on every layout pass and keeps two numbers: verticalOffset, the scroll
 * position, and totalHeight, the content height. onLayoutChildren lays out rows and works out
 * both. scrollVerticallyBy clamps scrolling to between 0 and totalHeight minus the visible height,
 * then shifts the children already placed.
 */
package com.teldadex.sdk.uikit.common.ui.recyclerview.manager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out left to right, starting a new row when the next item doesn't fit; the list
 * scrolls vertically. Rows are as tall as their tallest item.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private int verticalOffset;
    private int totalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped and laid out again, so no view from an earlier pass is left
        // stale.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            verticalOffset = 0;
            totalHeight = 0;
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // The x > 0 check puts an item wider than the row at a row start instead of wrapping
            // in a loop. With width 300, x 250 and w 80, the item starts a new row below the
            // tallest one so far.
            if (x + w > width && x > 0) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x + lp.leftMargin;
            // Subtracting the offset keeps the current scroll position across a new layout.
            int top = getPaddingTop() + y + lp.topMargin - verticalOffset;
            layoutDecorated(child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        totalHeight = y + rowHeight;
        int placedOffset = verticalOffset;
        // Clamps the offset when content shrinks. With content 500, 400 visible and offset 300,
        // the offset becomes 100 and the children move down 200. Content shorter than the view
        // gives 0.
        verticalOffset = Math.max(0, Math.min(verticalOffset, totalHeight - getVerticalSpace()));
        offsetChildrenVertical(placedOffset - verticalOffset);
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, totalHeight - getVerticalSpace());
        int travel = dy;
        // With offset 40 and dy -100, only -40 is travelled.
        if (verticalOffset + dy < 0) {
            travel = -verticalOffset;
        } else if (verticalOffset + dy > max) {
            travel = max - verticalOffset;
        }
        verticalOffset += travel;
        // Children move against the scroll; the returned travel tells RecyclerView how much was
        // consumed.
        offsetChildrenVertical(-travel);
        return travel;
    }
}
