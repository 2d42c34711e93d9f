/*
 * An InvocationFuture whose pending call can also be aborted; abort reports a boolean.
 */
package com.ixtero.android.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {

    boolean abort();
}
