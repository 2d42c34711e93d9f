/*
 * Turns the SDK's callback-style calls into blocking ones for tests. await registers a callback
 * that records how the call ended, then waitFor keeps running the main looper until that record
 * appears. If nothing arrives within 10 seconds, the test fails with "timed out".
 */
package com.ixtero.android.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Waits for SDK results, which arrive on the main looper, by running the looper meanwhile.
 */
final class SdkTestSupport {

    /** The outcome of one call: code 200 and result, another code, or an exception. */
    static final class Outcome<T> {
        /**
         * 200 on success and the reported code on onFailed; it stays 0 when an exception is
         * recorded.
         */
        int code;
        T result;
        Throwable exception;
    }

    private SdkTestSupport() {
    }

    static <T> Outcome<T> await(InvocationFuture<T> future) {
        // A final holder that the anonymous callback can fill; null means the call has not
        // finished yet.
        final AtomicReference<Outcome<T>> done = new AtomicReference<>();
        future.setCallback(new RequestCallback<T>() {
            @Override
            public void onSuccess(T param) {
                Outcome<T> o = new Outcome<>();
                o.code = 200;
                o.result = param;
                done.set(o);
            }

            @Override
            public void onFailed(int code) {
                Outcome<T> o = new Outcome<>();
                o.code = code;
                done.set(o);
            }

            @Override
            public void onException(Throwable exception) {
                Outcome<T> o = new Outcome<>();
                o.exception = exception;
                done.set(o);
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return done.get() != null;
            }
        });
        return done.get();
    }

    interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs the queued callbacks on this thread, which is how
            // results posted there get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the waiting early, and the final check below still decides the
                // result.
                break;
            }
        }
        // Checked once more after the deadline, so a condition that became true during the last
        // sleep still passes.
        assertTrue("timed out", condition.met());
    }
}
