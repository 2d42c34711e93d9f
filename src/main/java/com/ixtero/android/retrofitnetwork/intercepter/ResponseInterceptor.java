/*
 * OkHttp interceptor that passes every response through unchanged and logs a warning with the code
 * and URL when the response is not successful.
 */
package com.ixtero.android.retrofitnetwork.intercepter;

import com.ixtero.android.log.LogWrapper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs responses the server refused (HTTP 4xx/5xx).
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // isSuccessful is false for every code outside 200 to 299, so 3xx answers are logged too;
        // the body is left unread.
        if (!response.isSuccessful()) {
            LogWrapper.warn("http", response.code() + " " + chain.request().url());
        }
        return response;
    }
}
