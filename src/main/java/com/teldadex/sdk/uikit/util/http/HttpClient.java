package com.teldadex.sdk.uikit.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A small HTTP client of the UI kit for one-off server calls: a GET ({@link #request} without
 * body) or a JSON POST, with the given headers; the answer (body text and HTTP status, or the
 * failure) goes to the callback, on the main thread when asked.
 */
public class HttpClient {

    public interface HttpCallback {
        /**
         * @param response  the response body (null on failure)
         * @param errorCode the HTTP status, or -1 when no answer came
         * @param exception the failure, or null
         */
        void onResult(String response, int errorCode, Throwable exception);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final HttpClient INSTANCE = new HttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * A GET, or a JSON POST when {@code body} is given.
     */
    public void request(String url, Map<String, String> headers, String body, boolean callbackInMainThread,
                        HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
            }
        }
        if (body != null) {
            builder.post(RequestBody.create(JSON, body));
        }
        execute(builder.build(), callbackInMainThread, callback);
    }

    public void post(String url, Map<String, String> headers, String jsonBody, boolean callbackInMainThread,
                     HttpCallback callback) {
        request(url, headers, jsonBody == null ? "" : jsonBody, callbackInMainThread, callback);
    }

    private void execute(Request request, final boolean onMain, final HttpCallback callback) {
        init(null);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(onMain, callback, null, -1, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                IOException error = null;
                try {
                    text = response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                deliver(onMain, callback, text, response.code(), error);
            }
        });
    }

    private void deliver(boolean onMain, final HttpCallback callback, final String text, final int code,
                         final Throwable error) {
        if (callback == null) {
            return;
        }
        if (onMain) {
            mainHandler.post(() -> callback.onResult(text, code, error));
        } else {
            callback.onResult(text, code, error);
        }
    }
}
