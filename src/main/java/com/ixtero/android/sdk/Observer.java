/*
 * Serializable listener whose onEvent receives each value of type T delivered to it.
 */
package com.ixtero.android.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
