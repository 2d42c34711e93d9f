/*
 * Runs each upload as a task on a shared two-thread pool. The task builds the target url from the
 * file server host and the slot's bucket and object, then announces it. It streams the file in 8
 * KB chunks as a PUT carrying the slot token and reports progress after each chunk. A 2xx status
 * ends in onSuccess, any other status or a thrown exception ends in onError, and an interrupt seen
 * between chunks ends in onCancel. cancelAll swaps in a fresh pool so that later uploads still
 * run.
 */
package com.ixtero.android.net.http.upload.executor;

import android.content.Context;
import android.text.TextUtils;

import com.ixtero.android.config.ServerConfig;
import com.ixtero.android.net.http.upload.core.TransferListener;
import com.ixtero.android.net.http.upload.core.UploadError;
import com.ixtero.android.net.http.upload.core.UploadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts files into upload slots (PUT https://<file server>/<bucket>/<object> with the slot token),
 * on a small thread pool.
 */
public final class UploadExecutor {

    /**
     * Not final because cancelAll replaces it; at most two uploads run at once and the rest wait
     * in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    private UploadExecutor() {
    }

    public static UploadCall upload(Context context, final File file, Object extra, String cacheKey, final UploadRequest request,
                                    final TransferListener listener) {
        return new UploadCall(executor.submit(new Runnable() {
            @Override
            public void run() {
                String url = "https://" + ServerConfig.getFileServerHost() + "/" + request.getBucket() + "/" + request.getObject();
                listener.onUrlReceived(url);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("token", request.getToken());
                    if (!TextUtils.isEmpty(request.getMimeType())) {
                        connection.setRequestProperty("Content-Type", request.getMimeType());
                    }
                    // The length is taken before the file is opened and is the total in every
                    // progress report.
                    long total = file.length();
                    long done = 0;
                    try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            // Checked after each read, so an interrupt from UploadCall.cancel or
                            // cancelAll ends the loop before the next chunk is written.
                            if (Thread.currentThread().isInterrupted()) {
                                listener.onCancel();
                                return;
                            }
                            out.write(buf, 0, n);
                            done += n;
                            // Example: a 20000-byte file reports 8192, 16384 and then 20000, each
                            // with total 20000.
                            listener.onProgress(done, total);
                        }
                    }
                    // Read only after the try block has closed both streams, so the whole body has
                    // been sent by then.
                    int code = connection.getResponseCode();
                    // Integer division accepts any status from 200 to 299: 204 counts as success,
                    // while 304 and 199 do not.
                    if (code / 100 == 2) {
                        listener.onSuccess();
                    } else {
                        listener.onError(new UploadError(code, connection.getResponseMessage()));
                    }
                } catch (Exception e) {
                    // Failures before a status is read, such as a bad url or a connect or write
                    // error, use code 1000 and the exception's message, which may be null.
                    listener.onError(new UploadError(1000, e.getMessage()));
                }
            }
        }));
    }

    public static synchronized void cancelAll() {
        // shutdownNow interrupts running uploads and drops the queued ones, and dropped tasks get
        // no listener call.
        executor.shutdownNow();
        // A shut-down pool rejects new submissions, so a fresh one replaces it.
        executor = Executors.newFixedThreadPool(2);
    }
}
