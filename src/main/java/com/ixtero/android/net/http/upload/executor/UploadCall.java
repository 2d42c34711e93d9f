/*
 * Wraps the Future of a submitted upload so the caller can stop it.
 */
package com.ixtero.android.net.http.upload.executor;

import java.util.concurrent.Future;

/**
 * A running slot upload.
 */
public class UploadCall {

    private final Future<?> future;

    UploadCall(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        // cancel(true) interrupts a running upload, which stops before its next chunk; a task that
        // has not started never runs.
        future.cancel(true);
    }
}
