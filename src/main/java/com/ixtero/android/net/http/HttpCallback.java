package com.ixtero.android.net.http;

/**
 * Result of an HTTP call made by HttpRequestSender.
 */
public interface HttpCallback<T> {

    void onSuccess(T response);

    /** HTTP code (or 0 when no answer came) and reason. */
    void onFailure(int code, String message);
}
