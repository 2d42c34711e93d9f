package com.ixtero.android.net.http.upload.client;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the uploads.
 */
public class HttpUploadClient {

    private final OkHttpClient client = new OkHttpClient();

    public OkHttpClient getClient() {
        return client;
    }
}
