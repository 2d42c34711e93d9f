package com.teldadex.sdk.uikit.common.ui.recyclerview.listener;

import android.view.View;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseRecyclerAdapter;

/**
 * A {@link SimpleClickListener} for lists that need item clicks only; the other callbacks do
 * nothing unless overridden.
 */
public abstract class OnItemClickListener<T extends BaseRecyclerAdapter> extends SimpleClickListener<T> {

    @Override
    public void onItemLongClick(T adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(T adapter, View view, int position) {
    }

    @Override
    public void onItemChildLongClick(T adapter, View view, int position) {
    }
}
