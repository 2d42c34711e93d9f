/*
 * One callback that carries both the clicked item and its position.
 */
package com.teldadex.sdk.uikit.session.binder;

/**
 * 列表项点击：position 为点击时的适配器位置。
 */
public interface OnItemClickListener<T> {

    void onItemClick(int position, T item);
}
