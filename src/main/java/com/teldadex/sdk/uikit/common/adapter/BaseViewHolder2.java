package com.teldadex.sdk.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row holder of a ListView adapter ({@code BaseListAdapter}) or of the message list: the adapter
 * makes it from its class (no-argument constructor), calls {@link #createView} once and then
 * {@link #bind} for each item the row shows.
 */
public abstract class BaseViewHolder2 {

    protected Context context;

    /**
     * The row's view; {@link #itemView} is the same view.
     */
    protected View view;
    protected View itemView;

    /**
     * The object of the adapter that made this holder (the adapter itself, or its helper).
     */
    protected Object helper;

    protected int position;

    protected abstract int getLayoutId();

    /**
     * Finds the row's views once after the layout is inflated.
     */
    protected abstract void findViews();

    protected abstract void bindData(Object item);

    /**
     * Inflates the row's layout into {@code parent}'s context and finds its views.
     */
    public View createView(Context context, ViewGroup parent, Object helper) {
        this.context = context;
        this.helper = helper;
        this.view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        this.itemView = view;
        findViews();
        return view;
    }

    public void bind(Object item, int position) {
        this.position = position;
        bindData(item);
    }

    public View getView(int id) {
        return view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) view.findViewById(id);
    }

    public int getPosition() {
        return position;
    }
}
