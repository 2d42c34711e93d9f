package com.ixtero.android.invocation;

import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.RequestCallback;

/**
 * The abort handle of a download task. Its result reaches the caller through the
 * call's transaction, which forwards abort() here.
 */
public class AbortableDownloadFuture implements AbortableFuture {

    protected final Object task;

    public AbortableDownloadFuture(Object task) {
        this.task = task;
    }

    @Override
    public void setCallback(RequestCallback callback) {
        // the transaction the service proxy hands out takes the callback
    }

    @Override
    public boolean abort() {
        return false;
    }
}
