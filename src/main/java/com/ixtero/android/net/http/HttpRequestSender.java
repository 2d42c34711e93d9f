/*
 * Builds a multipart form from the map, posts it on a shared OkHttp client and reports to the
 * callback on OkHttp's own thread. A transport error gives code 0, a non-2xx answer gives its code
 * and body text, and a 2xx body that Gson cannot parse gives that code and the parser's message.
 * Any other 2xx answer is parsed into the given type and passed to onSuccess.
 */
package com.ixtero.android.net.http;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts multipart forms (each map key is the part name, as "name\"; filename=\"file" for files)
 * and reads the JSON answer into the given type.
 */
public final class HttpRequestSender {

    /**
     * One client is shared by every call, so they all use the same connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpRequestSender() {
    }

    public static <T> void postMultipart(String token, String url, Map<String, RequestBody> parts, final Class<T> type,
                                         final HttpCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, RequestBody> e : parts.entrySet()) {
            String key = e.getKey();
            // For the key avatar"; filename="a.png the marker is found at 6, so the part name is
            // avatar and the file name is a.png; a key without the marker is a plain part with no
            // file name.
            int f = key.indexOf("\"; filename=\"");
            if (f >= 0) {
                builder.addFormDataPart(key.substring(0, f), key.substring(f + "\"; filename=\"".length()), e.getValue());
            } else {
                builder.addFormDataPart(key, null, e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(builder.build());
        if (token != null) {
            // Sent only when a token is given; a null token means the request carries no token
            // header.
            request.header("token", token);
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status is checked, so failures also carry
                // the server's text, and a missing body counts as empty text.
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    callback.onFailure(response.code(), text);
                    return;
                }
                T result;
                try {
                    // An empty 2xx body parses to null in Gson, so onSuccess can receive null.
                    result = new Gson().fromJson(text, type);
                } catch (RuntimeException e) {
                    callback.onFailure(response.code(), e.getMessage());
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }
}
