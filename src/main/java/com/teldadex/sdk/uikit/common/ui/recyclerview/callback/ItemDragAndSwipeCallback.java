/*
 * Connects RecyclerView's ItemTouchHelper to a draggable adapter. ItemTouchHelper asks
 * getMovementFlags, canDropOver and onMove whether a row may move and where it may land. The
 * callback passes the drag to the adapter in order: the start through onSelectedChanged, each swap
 * through onMoved, and the end through clearView. Long-press dragging follows the adapter's
 * setting, and swipe flags are always 0.
 */
package com.teldadex.sdk.uikit.common.ui.recyclerview.callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseItemDraggableAdapter;

/**
 * ItemTouchHelper callback that lets the data rows of a {@link BaseItemDraggableAdapter} be
 * dragged (up and down; in a grid also sideways) and tells the adapter of each step. Header,
 * footer and empty rows don't move, and nothing is swiped.
 */
public class ItemDragAndSwipeCallback extends ItemTouchHelper.Callback {

    private final BaseItemDraggableAdapter adapter;

    public ItemDragAndSwipeCallback(BaseItemDraggableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return adapter.isDragOnLongPressEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Fixed rows get no flags, so ItemTouchHelper never starts a drag on a header, footer or
        // empty row.
        if (adapter.isFixedViewType(viewHolder.getItemViewType())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // A grid also has neighbours to the left and right, so sideways drag is added there; a
        // linear list moves only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                               @NonNull RecyclerView.ViewHolder target) {
        // Keeps a dragged row from landing on a header, footer or empty row, so data rows stay
        // between them.
        return !adapter.isFixedViewType(target.getItemViewType());
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // Only rows of the same view type swap. True makes ItemTouchHelper call onMoved; false
        // leaves the row where it is.
        return source.getItemViewType() == target.getItemViewType();
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, int fromPos,
                        @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        // The base call keeps the moved row in view; the adapter then gets the source and target
        // holders.
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        adapter.onItemDragMoving(source, target);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when the selection ends, so only a real drag start reaches the
        // adapter.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            adapter.onItemDragStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Runs once the drag and its settle animation end, after the base class has reset the row
        // view.
        super.clearView(recyclerView, viewHolder);
        adapter.onItemDragEnd(viewHolder);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
