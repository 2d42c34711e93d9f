/*
 * Downloads files to local paths, at most two at a time. A task without a url first asks the
 * server for it by md5 and display name, then starts again with the url it gets back. Each
 * download is written to path plus ".tmp" and renamed to the path only when all bytes arrived and
 * the task was not cancelled. The task's callback gets onStart and onStarted, then the total size
 * and the running byte count, then exactly one of onCompleted, onFailed or onError.
 */
package com.ixtero.android.net.http.download;

import android.text.TextUtils;

import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.handler.BaseResponseHandler;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.net.http.upload.HttpResponse;
import com.ixtero.android.net.http.upload.UrlRequest;
import com.ixtero.android.net.http.util.HttpHelper;
import com.ixtero.android.SDKSharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file downloads on a small thread pool, writing each to its path through a ".tmp" file.
 */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Two threads, so a third task waits in the executor queue until one of them is free.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Has the same effect as start; there is no separate queue.
     */
    public void enqueue(FileDownloadTask task) {
        start(task);
    }

    public void start(final FileDownloadTask task) {
        // A null or empty url sends the task to the lookup, which calls start again with the
        // server's url, so this branch runs at most once per successful lookup.
        if (TextUtils.isEmpty(task.getUrl())) {
            resolveThenStart(task);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    public void cancel(FileDownloadTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    /** Asks the server where the file with the task's md5 is. */
    private void resolveThenStart(final FileDownloadTask task) {
        MessageProps props = new MessageProps();
        // Field 1 is the display name and field 6 the md5, the same numbering UploadAuthRequest
        // uses.
        props.put(1, task.getDisplayName());
        props.put(6, task.getMd5());
        RequestDispatcher.getInstance().send(new BaseResponseHandler(new UrlRequest(props, true)) {
            @Override
            public void onResponse(Response response) {
                HttpResponse resp = (HttpResponse) response;
                // A failed answer or one without a url ends the task with onFailed, not onError.
                if (!response.isSuccess() || TextUtils.isEmpty(resp.getUrl())) {
                    task.getCallback().onFailed();
                    return;
                }
                task.setUrl(resp.getUrl());
                task.setFileName(resp.getFileName());
                start(task);
            }
        });
    }

    private void download(FileDownloadTask task) {
        DownloadCallback cb = task.getCallback();
        cb.onStart();
        // Both start events fire together before any network or file work.
        cb.onStarted();
        File target = new File(task.getPath());
        File tmp = new File(task.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            if (target.getParentFile() != null) {
                // The parent folders are made first so that opening the temporary file does not
                // fail for a missing folder.
                target.getParentFile().mkdirs();
            }
            connection = HttpHelper.getHttpURLConnection(task.getUrl(), "GET");
            HttpHelper.setHttpRequestHead(connection, "Ixtero-Android", 15000, 30000, false);
            if (!task.isDirectUrl()) {
                // A direct url already authorizes itself; any other url gets the stored access
                // token in the "token" header.
                connection.setRequestProperty("token", SDKSharedPreferences.getInstance().getAccessToken());
            }
            int code = connection.getResponseCode();
            // Any status other than 200 is reported as onFailed and nothing is written.
            if (code != HttpURLConnection.HTTP_OK) {
                cb.onFailed();
                return;
            }
            // HttpURLConnection gives -1 when the length is unknown, and that -1 is passed on as
            // the total.
            long total = connection.getContentLength();
            cb.onTotalSize(total);
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                // Cancellation is checked after each read, before the bytes are written, so at
                // most the chunk in hand is dropped.
                while ((n = in.read(buf)) > 0) {
                    if (task.isCancelled()) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    cb.onTransferProgress(done);
                }
            }
            if (task.isCancelled()) {
                // On cancel the partial temp file is removed, so a later download of the same path
                // starts from nothing.
                tmp.delete();
                cb.onError("cancelled");
                return;
            }
            // The target only appears once all bytes are in the temp file.
            if (!tmp.renameTo(target)) {
                cb.onError("cannot write " + target);
                return;
            }
            cb.onCompleted();
        } catch (Exception e) {
            tmp.delete();
            // String.valueOf turns a null message into the text "null", so onError never gets null
            // here.
            cb.onError(String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                try {
                    // The error stream is closed if one exists before disconnecting, whatever the
                    // outcome.
                    InputStream err = connection.getErrorStream();
                    if (err != null) {
                        err.close();
                    }
                } catch (Exception ignored) {
                }
                connection.disconnect();
            }
        }
    }
}
