package com.ixtero.android.sdk;

/**
 * Result of an asynchronous SDK call: onSuccess for code 200, onFailed with the server's code,
 * onException when the call threw.
 */
public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
