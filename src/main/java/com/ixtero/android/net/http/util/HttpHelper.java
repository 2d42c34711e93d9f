/*
 * Thin wrappers over HttpURLConnection: open a connection for a method, set user agent, timeouts
 * and caching, add headers, and read a response body into a UTF-8 string.
 */
package com.ixtero.android.net.http.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection helpers (HTTPS uses the platform's trust).
 */
public final class HttpHelper {

    private HttpHelper() {
    }

    public static HttpURLConnection getHttpURLConnection(String url, String method) throws IOException {
        // openConnection does not connect yet, so the other helpers can still set headers and
        // timeouts on the result.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // a POST writes a body
        connection.setDoOutput("POST".equals(method));
        return connection;
    }

    public static void setHttpRequestHead(HttpURLConnection connection, String userAgent, int connectTimeout, int readTimeout, boolean useCaches) {
        // setRequestProperty replaces any earlier User-Agent, whereas addRequestProperty below
        // appends another value under the same key.
        connection.setRequestProperty("User-Agent", userAgent);
        // Both timeouts are in milliseconds, and zero means wait without limit.
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(useCaches);
    }

    public static void addRequestProperty(HttpURLConnection connection, String key, String value) {
        connection.addRequestProperty(key, value);
    }

    public static String getResponseString(InputStream in) throws IOException {
        // A null stream gives null, not an empty string.
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across
            // two reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading throws.
            in.close();
        }
    }
}
