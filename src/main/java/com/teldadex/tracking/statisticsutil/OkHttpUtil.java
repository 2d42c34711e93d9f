package com.teldadex.tracking.statisticsutil;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking posts of the tracking code; callers run them on ActionProcessor's executor. Each
 * request carries UmsAgent's headers.
 */
class OkHttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the JSON body and returns the response text, or null on failure.
     */
    static String Post(String url, String json) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        for (Map.Entry<String, String> header : UmsAgent.getInstanceLocal().getHeaders().entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                UmsLog.e("UMSAgent", OkHttpUtil.class, url + " answered " + response.code());
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            UmsLog.e("UMSAgent", OkHttpUtil.class, e.toString());
            return null;
        }
    }

    /**
     * Posts an empty JSON object and parses the answer into the given class, or returns null.
     */
    static Object Post(String url, Class<?> resultClass) {
        String body = Post(url, "{}");
        if (body == null) {
            return null;
        }
        try {
            return new Gson().fromJson(body, resultClass);
        } catch (Exception e) {
            UmsLog.e("UMSAgent", OkHttpUtil.class, e.toString());
            return null;
        }
    }
}
