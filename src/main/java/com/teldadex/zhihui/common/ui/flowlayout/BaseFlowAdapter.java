package com.teldadex.zhihui.common.ui.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tags of a TagFlowLayout: builds each tag's view and hears when a tag is (un)selected. The
 * preselected positions are given with setSelectedList before the adapter is set or notified.
 */
public abstract class BaseFlowAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> data;
    private final Set<Integer> preselected = new HashSet<>();
    private OnDataChangedListener listener;

    public BaseFlowAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View createTagView(FlowLayout parent, int position, T data);

    public void onSelected(int position, View selectedView) {
    }

    public void onUnselected(int position, View selectedView) {
    }

    public void setSelectedList(Set<Integer> positions) {
        preselected.clear();
        if (positions != null) {
            preselected.addAll(positions);
        }
        notifyDataChanged();
    }

    Set<Integer> getPreselected() {
        return preselected;
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
}
