/*
 * Extends a ListView so that scrolling to an edge asks a listener for more rows, and the caller
 * reports back when the page has arrived. The constructor installs the view's own scroll listener,
 * which first passes every event to the listeners added through addOnScrollListener and then runs
 * checkRefresh. checkRefresh starts at most one request at a time by setting refreshing before it
 * calls the listener. onRefreshComplete clears that flag and records whether the end that was
 * loaded has more rows. Each refresh callback must be followed by onRefreshComplete, or no later
 * request can start.
 */
package com.teldadex.sdk.uikit.common.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView that asks for more rows when scrolled to its end (or start), per its {@link Mode}.
 * One request runs at a time: {@link #onRefreshComplete} ends it, and a page shorter than asked
 * for means that end has no more rows.
 */
public class AutoRefreshListView extends ListView {

    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    /**
     * START by default: only the start edge triggers, because checkRefresh skips the end branch in
     * that mode.
     */
    private Mode mode = Mode.START;
    private OnRefreshListener refreshListener;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private boolean refreshing;
    /**
     * Tells onRefreshComplete which end's hasMore flag the finished request updates.
     */
    private boolean refreshingFromEnd;
    /**
     * Once a page comes back short, these are set to false; nothing here sets them back to true.
     */
    private boolean hasMoreAtStart = true;
    private boolean hasMoreAtEnd = true;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set through super because the view's own listener must be the one on the ListView; other
        // listeners go through addOnScrollListener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (OnScrollListener l : scrollListeners) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener l : scrollListeners) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                checkRefresh(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    private void checkRefresh(int first, int visible, int total) {
        // An empty list never triggers a request, in either direction.
        if (refreshing || refreshListener == null || total == 0) {
            return;
        }
        // The end is tried before the start. For example, first 10, visible 5 and total 15 gives
        // 15 >= 15, so onRefreshFromEnd runs.
        if (mode != Mode.START && hasMoreAtEnd && first + visible >= total) {
            refreshing = true;
            refreshingFromEnd = true;
            refreshListener.onRefreshFromEnd();
        } else if (mode != Mode.END && hasMoreAtStart && first == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0) {
            refreshing = true;
            refreshingFromEnd = false;
            refreshListener.onRefreshFromStart();
        }
    }

    /**
     * Ends the running request: {@code count} rows came for {@code requestCount} asked; with
     * {@code needUpdate} the adapter is told its data changed.
     */
    public void onRefreshComplete(int count, int requestCount, boolean needUpdate) {
        // If 20 rows were asked for and 12 came, more is false and that end stops asking. This
        // runs even when no request is in progress, and then it updates the end of the last
        // request.
        boolean more = count >= requestCount;
        if (refreshingFromEnd) {
            hasMoreAtEnd = more;
        } else {
            hasMoreAtStart = more;
        }
        refreshing = false;
        if (needUpdate) {
            ListAdapter adapter = getAdapter();
            // Only a BaseAdapter has notifyDataSetChanged, so other adapters are not notified
            // here.
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }
}
