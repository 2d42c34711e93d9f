package com.teldadex.sdk.uikit.util.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldadex.sdk.uikit.common.adapter.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter whose rows are {@link BaseViewHolder2}s; the {@link FileBrowserCallback}
 * names each row's holder class. Rows of the same holder class share a view type.
 */
public class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> items;
    protected final FileBrowserCallback callback;

    private final List<Class<? extends BaseViewHolder2>> viewTypes = new ArrayList<>();

    public BaseListAdapter(Context context, List<T> items, FileBrowserCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, callback.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends BaseViewHolder2> clazz = callback.viewHolderAtPosition(position);
        int type = viewTypes.indexOf(clazz);
        if (type < 0) {
            viewTypes.add(clazz);
            type = viewTypes.size() - 1;
        }
        return type;
    }

    @Override
    public boolean isEnabled(int position) {
        return callback.enabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder2 holder;
        View view = convertView;
        if (view == null || !(view.getTag() instanceof BaseViewHolder2)) {
            holder = newHolder(callback.viewHolderAtPosition(position));
            view = holder.createView(context, parent, this);
            view.setTag(holder);
        } else {
            holder = (BaseViewHolder2) view.getTag();
        }
        holder.bind(getItem(position), position);
        return view;
    }

    private static BaseViewHolder2 newHolder(Class<? extends BaseViewHolder2> clazz) {
        try {
            java.lang.reflect.Constructor<? extends BaseViewHolder2> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't make row holder " + clazz, e);
        }
    }
}
