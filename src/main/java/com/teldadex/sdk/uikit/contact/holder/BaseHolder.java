/*
 * Base for per-row-type views: DataAdapter instantiates a subclass by reflection, calls create
 * once to build the view, then calls bind for every row that view shows.
 */
package com.teldadex.sdk.uikit.contact.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;

/**
 * DataAdapter 一种行类型的视图。子类须有无参构造。
 */
public abstract class BaseHolder<T> {

    protected Context context;

    private View rootView;

    public final View create(Context context, LayoutInflater inflater) {
        // Set before createView so subclasses can build widgets from context there.
        this.context = context;
        rootView = createView(inflater);
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public abstract View createView(LayoutInflater inflater);

    public abstract void bind(DataAdapter adapter, int position, T item);
}
