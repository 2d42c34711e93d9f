/*
 * The wheel is a ListView that draws its own labels through an inner adapter. A tap, an idle
 * scroll or setSelection all go through select(), which stores the index, redraws the rows and
 * calls the listener. Colours and sizes of the selected row differ from the others.
 */
package com.teldadex.zhihui.schedule.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of labels (hours, minutes) with one selected label. The selected label is
 * the one tapped, or the top one when scrolling stops; the listener hears each change.
 */
public class CycleWheelView extends ListView {

    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    private final List<String> labels = new ArrayList<>();
    /**
     * Colours are ARGB ints: grey for normal labels and a darker grey for the selected one.
     */
    private int labelColor = 0xFF999999;
    private int labelSelectColor = 0xFF333333;
    /**
     * Starts at 0, so the first label is drawn as selected before any choice is made.
     */
    private int selection;
    private WheelItemSelectedListener listener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when it is a TextView; otherwise a new one is made. Every
            // style is set again below, so a reused row never keeps old state.
            TextView label = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            // 10 dp above and below, turned into pixels; at density 2.0 this gives 20 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            label.setPadding(0, padding, 0, padding);
            label.setGravity(Gravity.CENTER);
            label.setText(labels.get(position));
            label.setTextColor(position == selection ? labelSelectColor : labelColor);
            // The selected row is 18 sp, the others 15 sp, so the highlight shows in both colour
            // and size.
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, position == selection ? 18 : 15);
            return label;
        }
    };

    public CycleWheelView(Context context) {
        this(context, null);
    }

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        // A tap selects the tapped row, even if the list does not scroll to it.
        setOnItemClickListener((parent, view, position, id) -> select(position));
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only when scrolling has stopped and rows exist. The top visible row becomes the
                // selection, even if it is partly scrolled out of view.
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    select(getFirstVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the wheel. The
     * stored selection index is not changed here.
     */
    public void setLabels(List<String> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored, so on an empty wheel every call does nothing.
        if (position < 0 || position >= labels.size()) {
            return;
        }
        // select runs first, so the index and listener are updated; super.setSelection then moves
        // the list to show that row.
        select(position);
        super.setSelection(position);
    }

    /**
     * Called for every selection, even the same index again, so the listener may hear repeats.
     * Redrawing all rows moves the highlight.
     */
    private void select(int position) {
        selection = position;
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(position, labels.get(position));
        }
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws at once, so the new colour shows on rows already on screen.
     */
    public void setLabelColor(int color) {
        this.labelColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setLabelSelectColor(int color) {
        this.labelSelectColor = color;
        adapter.notifyDataSetChanged();
    }
}
