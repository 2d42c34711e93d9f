package com.ixtero.android.retrofitnetwork.intercepter;

import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.retrofitnetwork.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs each call and its answer (up to 4 KB of the body) while LogUtil.DEBUG is on.
 */
public class LogResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (LogUtil.DEBUG) {
            LogWrapper.debug("http", chain.request().method() + " " + chain.request().url() + " -> " + response.code()
                    + " " + response.peekBody(4096).string());
        }
        return response;
    }
}
