/*
 * Single-value callback; WorkStatusManager passes results or error messages through it.
 */
package com.teldadex.zhihui.main.helper;

public interface ValueCallback<T> {
    public void invoke(T data);
}
