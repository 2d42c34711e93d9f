/*
 * OkHttp interceptor that rebuilds each request with an Accept header of application/json before
 * passing it down the chain.
 */
package com.ixtero.android.retrofitnetwork.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Marks every SDK request as JSON.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Accept value already set rather than adding a second one.
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
