/*
 * Carries one service call from the implementation's result to the caller's RequestCallback. done
 * marks that a result arrived or the call was aborted, delivered keeps the callback to at most one
 * firing, and both change under the object's lock. The callback fires only once both a result and
 * a callback are present, so processResult and setCallback may come in either order: each calls
 * deliver, and the second of them fires it. abort ends the call without any callback and passes
 * the abort on to the inner future that ServiceRegistry sets.
 */
package com.ixtero.android.invocation;

import android.os.Handler;
import android.os.Looper;

import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.RequestCallback;

/**
 * One service call in flight. The implementation sets a code (200 = success), a result or an
 * exception and calls processResult; the caller's RequestCallback then runs on the main thread,
 * whether it was set before or after the result came.
 */
public class InvocationTx implements AbortableFuture<Object> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String name;
    /**
     * Starts at 200, so a transaction completed with only a result counts as success.
     */
    private int resultCode = 200;
    private Object result;
    private Throwable exception;
    private boolean done;
    private boolean delivered;
    private RequestCallback<Object> callback;
    private AbortableFuture<?> inner;

    public InvocationTx(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public InvocationTx setResultCode(int code) {
        this.resultCode = code;
        return this;
    }

    /** A short is a result code (as the implementations pass them). */
    public InvocationTx setResult(short code) {
        this.resultCode = code;
        return this;
    }

    public InvocationTx setResult(Object result) {
        this.result = result;
        return this;
    }

    public InvocationTx setSuccessResult(Object result) {
        this.resultCode = 200;
        this.result = result;
        return this;
    }

    public InvocationTx withExc(Throwable exception) {
        this.exception = exception;
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Object getResult() {
        return result;
    }

    /**
     * Only the first call counts; later calls return without delivering again.
     */
    public void processResult() {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
        }
        deliver();
    }

    public synchronized boolean isDone() {
        return done;
    }

    void setInner(AbortableFuture<?> inner) {
        this.inner = inner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setCallback(RequestCallback callback) {
        synchronized (this) {
            this.callback = callback;
        }
        deliver();
    }

    @Override
    public boolean abort() {
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            delivered = true;
        }
        // With no inner future, abort returns true once the transaction is marked done.
        return inner == null || inner.abort();
    }

    private void deliver() {
        final RequestCallback<Object> cb;
        synchronized (this) {
            // Returns while no result has come, once delivery has happened, or while no callback
            // is set. delivered is set inside the lock, so two racing callers cannot both fire.
            if (!done || delivered || callback == null) {
                return;
            }
            delivered = true;
            cb = callback;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // An exception wins over the code: code 200 with an exception set gives
                // onException. With no exception, 200 gives onSuccess(result), and any other code,
                // e.g. 408, gives onFailed(408).
                if (exception != null) {
                    cb.onException(exception);
                } else if (resultCode == 200) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailed(resultCode);
                }
            }
        };
        // On the main thread the callback runs at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
