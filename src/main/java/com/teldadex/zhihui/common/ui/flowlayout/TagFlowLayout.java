/*
 * Turns each adapter item into a tag view and keeps the selected positions in a sorted set.
 * setAdapter and every data-change notice drop all views and the whole selection, then rebuild
 * from the adapter, taking its preselected positions as the new selection. A tap toggles one
 * position. Every change of state goes through setChecked, which keeps the view's selected flag,
 * the set and the adapter's onSelected/onUnselected calls in step.
 */
package com.teldadex.zhihui.common.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * A FlowLayout of selectable tags from a BaseFlowAdapter. Tapping a tag toggles its selection,
 * unless the click listener consumes the tap by returning false.
 */
public class TagFlowLayout extends FlowLayout implements BaseFlowAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        /**
         * Return true to let the tap toggle the tag's selection.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private BaseFlowAdapter adapter;
    private OnTagClickListener tagClickListener;
    /**
     * TreeSet keeps positions ascending, so getSelectedList returns them in position order.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setAdapter(BaseFlowAdapter adapter) {
        this.adapter = adapter;
        // Registering itself means setSelectedList and notifyDataChanged on the adapter both lead
        // to onChanged here.
        adapter.setOnDataChangedListener(this);
        selected.clear();
        rebuild();
    }

    @Override
    public void onChanged() {
        selected.clear();
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        // Old tags are removed first, so no view from before the change remains.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.createTagView(this, i, adapter.getItem(i));
            tag.setOnClickListener(v -> {
                if (tagClickListener == null || tagClickListener.onTagClick(v, position, this)) {
                    // Toggles against the current set, so a second tap unselects the tag.
                    setChecked(position, v, !selected.contains(position));
                }
            });
            addView(tag);
            boolean preselected = adapter.getPreselected().contains(i);
            // Called for every tag, so the adapter also hears onUnselected for each tag that is
            // not preselected.
            setChecked(i, tag, preselected);
        }
    }

    private void setChecked(int position, View view, boolean checked) {
        view.setSelected(checked);
        if (checked) {
            selected.add(position);
            adapter.onSelected(position, view);
        } else {
            selected.remove(position);
            adapter.onUnselected(position, view);
        }
    }

    /**
     * Positions of the selected tags, in order.
     */
    public List<Integer> getSelectedList() {
        // Returns a copy, so later taps do not change a list already handed out.
        return Collections.unmodifiableList(new ArrayList<>(selected));
    }
}
