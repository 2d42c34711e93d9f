/*
 * Handle of an asynchronous call; setCallback attaches the RequestCallback that receives its
 * outcome.
 */
package com.ixtero.android.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
