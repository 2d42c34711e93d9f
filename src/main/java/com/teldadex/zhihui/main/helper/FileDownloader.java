/*
 * Runs one blocking Retrofit call per download on a new, named thread, streams the body into the
 * folder in 8 KB chunks, and reports through three caller-supplied callbacks. A run ends in
 * onSuccess or onError, and progress may fire zero or more times before that. Callers must switch
 * to the main thread themselves before touching views.
 */
package com.teldadex.zhihui.main.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.teldadex.zhihui.retrofit.ApiServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads a file (R.downloadFile) into a folder on a background thread, named after the last
 * part of its address. The callbacks run on that thread: progress in percent, then the saved
 * path or the error.
 */
public class FileDownloader {

    /**
     * Single-method callback, so callers can pass lambdas; the same type carries strings for
     * results and integers for percentages.
     */
    public interface Callback<T> {
        void on(T value);
    }

    public static void downloadFile(String folder, String url, Callback<String> onSuccess, Callback<String> onError,
                                    Callback<Integer> onProgress) {
        new Thread(() -> {
            try {
                Response<ResponseBody> response = ApiServices.getRetrofitService().downloadFile(url).execute();
                ResponseBody body = response.body();
                // An HTTP error or an empty body stops the run before any folder or file is
                // created.
                if (!response.isSuccessful() || body == null) {
                    onError.on("HTTP " + response.code());
                    return;
                }
                File dir = new File(folder);
                if (!dir.exists() && !dir.mkdirs()) {
                    onError.on("cannot create " + folder);
                    return;
                }
                // An existing file with the same name is overwritten, because FileOutputStream
                // truncates it.
                File file = new File(dir, fileName(url));
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // contentLength is -1 when the size is unknown, so no progress is reported
                        // in that case. For example, with a total of 20000, after the first 8192
                        // bytes percent is 819200 / 20000 = 40.
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            // Only changed percentages are sent, so small chunks don't repeat the
                            // same value.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                onProgress.on(percent);
                            }
                        }
                    }
                }
                // Reached only after try-with-resources has closed both streams, so the reported
                // file is fully written.
                onSuccess.on(file.getAbsolutePath());
            } catch (Exception e) {
                // Network, IO and other exceptions all end here, reported with the exception's
                // text.
                onError.on(e.toString());
            }
        }, "FileDownloader").start();
    }

    /**
     * For example, a path ending in /docs/report.pdf gives "report.pdf"; an address with no path
     * segment gives "download_" plus the current time in milliseconds.
     */
    static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "download_" + System.currentTimeMillis() : name;
    }
}
