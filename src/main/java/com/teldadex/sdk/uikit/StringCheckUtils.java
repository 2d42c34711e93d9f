/*
 * Holds the application context and offers two static helpers: a blank-string check, and a
 * blocking download that turns an image address into a Bitmap.
 */
package com.teldadex.sdk.uikit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像地址检查与下载（通知栏头像等）。UIKitManager.init 建一个实例保存应用 context。
 */
public class StringCheckUtils {

    private final Context context;

    public StringCheckUtils(Context context, Object options) {
        // Keeps the application context instead of the one passed in, so a passed Activity is not
        // held. A null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static boolean isValid(String s) {
        // The trim check rejects strings made only of whitespace, so "  " counts as invalid, like
        // null and "".
        return !TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.trim());
    }

    /**
     * 同步下载并解码图片，失败返回 null。不要在主线程调用。
     */
    public static Bitmap decodeUrlBitmap(String url) {
        if (!isValid(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each bounded at 5 seconds, so an unreachable host ends in
            // null instead of blocking without limit.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status other than 200, a failed connection, or a stream BitmapFactory cannot
            // decode all yield null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The connection is released on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
