/*
 * OkHttp interceptor whose settings come only from its Builder, which defaults to one try with no
 * wait between tries.
 */
package com.ixtero.android.retrofitnetwork.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Repeats a call that failed with an I/O error, up to executionCount tries in all, waiting
 * retryInterval ms between tries.
 */
public class RetryInterceptor implements Interceptor {

    private final int executionCount;
    private final long retryInterval;

    private RetryInterceptor(Builder builder) {
        this.executionCount = builder.executionCount;
        this.retryInterval = builder.retryInterval;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException last = null;
        // With executionCount 3 this makes at most 3 tries and sleeps before the 2nd and 3rd; a
        // count of 0 or less still makes one try.
        for (int i = 0; i < Math.max(1, executionCount); i++) {
            if (i > 0) {
                try {
                    // retryInterval must not be negative, because Thread.sleep rejects negative
                    // values.
                    Thread.sleep(retryInterval);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops retrying, so the last I/O error is
                    // rethrown below.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            try {
                // An HTTP error response is returned as is; only an IOException leads to another
                // try, and other exceptions pass out at once.
                return chain.proceed(chain.request());
            } catch (IOException e) {
                last = e;
            }
        }
        throw last != null ? last : new IOException("interrupted");
    }

    public static final class Builder {

        private int executionCount = 1;
        private long retryInterval;

        public Builder executionCount(int count) {
            this.executionCount = count;
            return this;
        }

        public Builder retryInterval(long interval) {
            this.retryInterval = interval;
            return this;
        }

        public RetryInterceptor build() {
            return new RetryInterceptor(this);
        }
    }
}
