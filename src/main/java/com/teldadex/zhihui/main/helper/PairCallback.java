/*
 * Callback taking two values at once, such as a list and its selected item.
 */
package com.teldadex.zhihui.main.helper;

public interface PairCallback<K, V> {
    public void invoke(K k, V v);
}
