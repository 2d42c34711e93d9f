/*
 * Called by DataAdapter with each applied load's result, after the list has been refreshed.
 */
package com.teldadex.sdk.uikit.contacts.core.callback;

/**
 * 列表加载完成的回调（在主线程）。
 */
public interface ContactDataCallback<T> {

    void onDataLoaded(T result);
}
