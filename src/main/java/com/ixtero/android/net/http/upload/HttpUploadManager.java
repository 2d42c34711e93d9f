/*
 * Runs file uploads for the SDK in two ways. First, it keeps a queue of upload items (token,
 * bucket, object) that is saved through UploadRecords and refilled by a FetchUploadItemsRequest
 * whenever 10 or fewer items remain; UploadTask runs take items from this queue. Second,
 * uploadFile sends an UploadAuthRequest, and UploadResponseHandler asks the server whether a file
 * with that md5 already exists before posting a multipart upload. The scheduling flag allows only
 * one item fetch at a time, and enqueueItems clears it when the reply arrives. Tasks waiting in
 * activeTasks are given items and run as enqueueItems delivers them.
 */
package com.ixtero.android.net.http.upload;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.handler.BaseResponseHandler;
import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.request.upload.FetchUploadItemsRequest;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.config.ServerConfig;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.net.http.HttpRequestSender;
import com.ixtero.android.net.http.UploadHttpResponse;
import com.ixtero.android.net.http.UploadRequestBody;
import com.ixtero.android.net.http.upload.client.HttpUploadClient;
import com.ixtero.android.net.http.upload.core.TransferListener;
import com.ixtero.android.net.http.upload.core.UploadError;
import com.ixtero.android.net.http.upload.core.UploadItem;
import com.ixtero.android.net.http.upload.core.UploadRequest;
import com.ixtero.android.net.http.upload.executor.UploadCall;
import com.ixtero.android.net.http.upload.executor.UploadExecutor;
import com.ixtero.android.net.http.upload.report.UploadErrorReporter;
import com.ixtero.android.net.http.util.HttpHelper;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.util.CommonUtils;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 *
 *  common upload
 */
public final class HttpUploadManager {
    /**
     * Shared client, created on the first getHttpClient call and reused after that.
     */
    private static HttpUploadClient httpClient;
    /**
     * True while a FetchUploadItemsRequest is outstanding. requestNewItems sets it with
     * compareAndSet, and enqueueItems and cancelAll clear it, so repeated low-queue checks send at
     * most one fetch until a reply comes.
     */
    private AtomicBoolean scheduling = new AtomicBoolean(false);
    /**
     * Items are taken from the end of this list. It is changed under its own monitor and written
     * to UploadRecords after each change.
     */
    private List<UploadItem> pendingItems;
    /**
     * Tasks waiting for an upload item; all access synchronizes on the set itself.
     */
    private Set<UploadTask> activeTasks;

    /**
     * Holder idiom: the JVM creates the instance during class initialisation on the first
     * getInstance call, which makes the lazy creation thread-safe.
     */
    private static class InstanceHolder {

        /**
         * 单例对象实例
         */
        private static HttpUploadManager instance = new HttpUploadManager();
    }

    public static final HttpUploadManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Restores the queue that persistQueue saved, so items survive a restart, then asks for more
     * if 10 or fewer were restored.
     */
    private HttpUploadManager() {
        pendingItems = UploadItem.parseList(UploadRecords.loadQueue());
        refillIfLow();
        activeTasks = new HashSet<>();
    }

    /**
     * Strings become text/plain parts under key. For a File, the filename is spliced into the key:
     * key "doc" with file "a.txt" gives the map key doc"; filename="a.txt, so a
     * Content-Disposition written as name="<key>" carries both a name and a filename. Values of
     * any other type, and null, add nothing.
     */
    static void addFormPart(Map<String, RequestBody> form, String key, Object value) {
        RequestBody requestBody;
        String partName = key;

        if (value instanceof String) {
            requestBody = RequestBody.create(MediaType.parse("text/" + "plain" + ";charset=UTF-8"), (String) value);
            form.put(partName, requestBody);
        } else if (value instanceof File) {
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), (File) value);
            key = ((File) value).getName();
            form.put(partName + "\"; filename=\"" + key, requestBody);
        }
    }

    /**
     * Only the caller that flips the flag from false to true sends the request; the reply is
     * expected to come back through enqueueItems.
     */
    private void requestNewItems() {
        if (scheduling.compareAndSet(false, true)) {
            FetchUploadItemsRequest request = new FetchUploadItemsRequest();
            request.build();
            RequestDispatcher.getInstance().send(request);
        }
    }

    public static HttpUploadClient getHttpClient() {
        if (null == httpClient) {
            httpClient = new HttpUploadClient();
        }
        return httpClient;
    }

    /**
     * Pops the last item, or returns null when the list is empty. refillIfLow runs first, so a
     * fetch may be requested even when an item is returned.
     */
    private UploadItem pollItem() {
        refillIfLow();
        synchronized (pendingItems) {
            if (pendingItems.size() > 0) {
                UploadItem item = pendingItems.remove(pendingItems.size() - 1);
                persistQueue();
                return item;
            }
        }
        return null;
    }

    private void refillIfLow() {
        // Threshold example: 11 queued items send nothing, while 10 or fewer trigger a fetch. The
        // size is read without taking the lock.
        if (pendingItems.size() <= 10) {
            requestNewItems();
        }
    }

    private void persistQueue() {
        UploadRecords.saveQueue(UploadItem.serializeList(pendingItems));
    }

    /**
     * Receives fetched items. The flag is cleared first so that a later refill can fetch again. On
     * an empty reply with nothing queued, every waiting task's callback gets 408 and the waiters
     * are dropped; if items are still queued, the empty reply does nothing.
     */
    public final void enqueueItems(List<UploadItem> items) {
        scheduling.set(false);
        if (items.size() == 0) {
            if (pendingItems.size() == 0 && activeTasks.size() > 0) {
                synchronized (activeTasks) {
                    for (UploadTask task : activeTasks) {
                        if (null != task.callback) {
                            task.callback.onResponseError(408);
                        }
                    }
                    activeTasks.clear();
                }
            }
            return;
        }
        synchronized (pendingItems) {
            pendingItems.addAll(items);
            persistQueue();
        }
        synchronized (activeTasks) {
            // Each pass takes the first element through a fresh iterator, gives it a polled item,
            // runs it on this thread and removes it. With 3 waiting tasks and 2 items, two tasks
            // run and the third stays while more items are requested.
            while (activeTasks.size() > 0) {
                Iterator<UploadTask> it = activeTasks.iterator();
                UploadTask task = it.next();
                task.item = pollItem();
                if (task.item != null) {
                    task.run();
                    it.remove();
                } else {
                    requestNewItems();
                    break;
                }
            }
        }
    }

    /**
     * Drops the in-memory and the persisted queue together, then fetches fresh items; TaskListener
     * calls this on a 403.
     */
    public final void reset() {
        synchronized (pendingItems) {
            pendingItems.clear();
            persistQueue();
        }
        requestNewItems();
    }

    /**
     * "report.pdf" gives ".pdf", "archive.tar.gz" gives ".gz", "a." gives "." and a name with no
     * dot gives "".
     */
    private String getFileExtension(String filename) {
        int index = filename.lastIndexOf(".");
        if (index != -1) {
            return new StringBuilder(".").append(filename.substring(index + 1)).toString();
        }
        return "";
    }

    /**
     * Starts the auth-based path: the dispatcher executes UploadAuthRequest, and
     * UploadResponseHandler performs the upload when the reply arrives. The returned task is not
     * started or queued here.
     */
    public final UploadTask uploadFile(String url_id, String fileUrl, String md5, String display,
                                       Object uploadObj, UploadCallback uploadCallback) {
        UploadTask task = new UploadTask(fileUrl, md5, uploadObj, uploadCallback);

        pollItem();
        // Builds 15 random decimal digits prefixed with "jsi_". This temporary stream id goes into
        // the auth props, the check_file_exist post and the multipart form.
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 15; i++) {
            int n = random.nextInt(10);
            sb.append("0123456789".charAt(n));
        }
        String tempStreamID = "jsi_" + sb.toString();

        File file = new File(fileUrl);

        final MessageProps props = new MessageProps();
        props.putString(0, tempStreamID);
        props.putString(1, display);
        props.putString(2, url_id);
        props.putString(3, SDKGlobal.currAccount());
        // Client type comes from the SDK option when one is set, otherwise "1". File.length yields
        // 0 for a missing file.
        props.putString(4, SDKGlobal.getSDKOption() != null
                ? SDKGlobal.getSDKOption().clientType + "" : "1");
        props.putLong(5, file.length());
        props.putString(6, md5);
        BaseRequest uploadReqModel = new UploadAuthRequest(props, false);
        final String encodeDisplayName = display;
        // Attaches the caller's object to the request as its transaction.
        uploadReqModel.setTransaction(uploadObj);

        RequestDispatcher.getInstance().execute(new UploadResponseHandler(this, uploadReqModel,
                tempStreamID, md5, file, uploadCallback, encodeDisplayName));

        return task;
    }


    /**
     * Uploads one file using the token, bucket and object of its assigned item. item must be set
     * before run, as enqueueItems does, because run reads it straight away.
     */
    public class UploadTask implements Runnable {
        private String filePath;
        private UploadItem item;
        private UploadCall uploader;
        private UploadCallback callback;
        private Object extra;
        private String md5;

        UploadTask(String filePath, String md5, Object extra,
                   UploadCallback callback) {
            this.filePath = filePath;
            this.md5 = md5;
            this.extra = extra;
            this.callback = callback;
        }

        @Override
        public final void run() {
            // The stored record for this path is the URL saved by onUrlReceived, and it is passed
            // to UploadExecutor as the cache key. An empty path forces the key to "".
            String cacheKey = UploadRecords.getRecord(filePath);
            UploadRequest request = new UploadRequest(item.getToken(), item.getBucket(),
                    item.getObject(), md5);
            if (TextUtils.isEmpty(filePath)) {
                cacheKey = "";
            } else {
                String mime = "";
                // MimeTypeMap returns null for an unknown extension, so the request may get a null
                // mime type; no extension leaves it as "".
                String fileExtension = CommonUtils.getFileExtension(filePath.toLowerCase());
                if (!TextUtils.isEmpty(fileExtension)) {
                    mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            fileExtension);
                }
                request.setMimeType(mime);
            }
            // Any exception while starting the upload reaches the callback as code 1000. uploader
            // then stays null, so cancel does nothing.
            try {
                uploader = UploadExecutor.upload(SDKGlobal
                        .getContext(), new File(filePath), extra, cacheKey,
                        request, new TaskListener(filePath, item, callback));
            } catch (Exception e) {
                if (callback != null) {
                    StringBuilder append = new StringBuilder().append(
                            "exception: ").append(e.getMessage());
                    callback.onResponseError(1000);
                }
            }
        }

        public final void cancel() {
            if (uploader != null) {
                uploader.cancel();
            }
        }
    }

    /**
     * Bridges transfer events to the caller's callback and keeps the per-path record in
     * UploadRecords current.
     */
    private class TaskListener implements TransferListener {
        private String filePath;
        private UploadItem item;
        private UploadCallback callback;

        TaskListener(String filePath, UploadItem item,
                     UploadCallback callback) {
            this.filePath = filePath;
            this.item = item;
            this.callback = callback;
        }

        @Override
        public final void onUrlReceived(String url) {
            UploadRecords.saveRecord(filePath, url);
        }

        @Override
        public final void onCancel() {
            if (callback != null) {
                callback.onFailed();
            }
        }

        @Override
        public final void onSuccess() {
            UploadRecords.removeRecord(filePath);
            if (callback != null) {

                StringBuilder url = new StringBuilder();
                String bucketUrl = ServerConfig.getFileServerHost();
                String objectName = URLDecoder
                        .decode(item.getObject());
                String bucketName = URLDecoder.decode(item.getBucket());
                url.append(bucketName).append("/").append(objectName);
                url.insert(0, "https://" + bucketUrl + "/");
                callback.onCompleted(url.toString());
            }
        }

        @Override
        public final void onProgress(long current, long total) {
            if (callback != null) {
                callback.onUploadProgress(current, total);
            }
        }

        /**
         * The callback hears the error code first. Errors other than 403 are then passed to
         * UploadErrorReporter.
         */
        @Override
        public final void onError(UploadError error) {
            if (callback != null) {
                callback.onResponseError(error.getCode());
            }
            // 403: drop the cached upload items and the stored record
            if (error.getCode() == 403) {
                InstanceHolder.instance.reset();
                UploadRecords.removeRecord(filePath);
            } else {
                UploadErrorReporter.report(SDKGlobal.getContext());
            }
        }
    }

    /**
     * Handles the UploadAuthRequest reply, holding everything the upload needs once the server
     * returns an upload URL and an auth token.
     */
    static class UploadResponseHandler extends BaseResponseHandler {
        final HttpUploadManager manager;
        final String tempStreamid;
        final String md5;
        final File file;
        final String encodeDisplayName;
        final UploadCallback uploadCallback;

        UploadResponseHandler(HttpUploadManager manager, BaseRequest uploadReqModel,
                              String tempStreamid,
                              String md5,
                              File file,
                              UploadCallback uploadCallback,
                              String encodeDisplayName) {
            super(uploadReqModel);
            this.manager = manager;
            this.tempStreamid = tempStreamid;
            this.md5 = md5;
            this.file = file;
            this.encodeDisplayName = encodeDisplayName;
            this.uploadCallback = uploadCallback;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public void onResponse(Response response) {
            super.onResponse(response);
            // The cast means the dispatcher must deliver an HttpResponse here.
            HttpResponse httpResponse = (HttpResponse) response;
            String url = httpResponse.getUploadUrl();
            String authToken = httpResponse.getAuthToken();
            // Goes on only with a non-empty URL and result code 0; otherwise the callback gets the
            // server's result code.
            if (!TextUtils.isEmpty(url) && httpResponse.getResultCode() == 0) {
                String fileExt = manager.getFileExtension(file.getName());
                // The file part's name is stream id + md5 + extension, for example "jsi_" and 15
                // digits, then the md5, then ".jpg".
                String fixedNamePart = tempStreamid + md5 + fileExt;
                // A slash is added only when missing, so ".../up" and ".../up/" both become
                // ".../up/check_file_exist".
                String checkFileUrl = url + (url.endsWith("/") ? "check_file_exist" : "/check_file_exist");
                // skip the upload when the server already has a file with this md5
                if (!manager.checkFileExist(checkFileUrl, md5, tempStreamid)) {
                    // The file body is wrapped in UploadRequestBody so that UploadProgressListener
                    // receives write progress.
                    Map map = new HashMap<>();
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                    UploadProgressListener uploadProgressListener = new UploadProgressListener(this);
                    UploadRequestBody progressRequestBody = new UploadRequestBody<>(requestBody, uploadProgressListener);

                    String key = fixedNamePart;
                    map.put(key + "\"; filename=\"" + file.getName(), progressRequestBody);
                    addFormPart(map, "streamid", tempStreamid);
                    addFormPart(map, "auth_token", authToken);
                    addFormPart(map, "md5", md5);
                    // The display name is URL-encoded and falls back to the file part's name when
                    // null.
                    addFormPart(map, "displayname", URLEncoder
                            .encode(encodeDisplayName != null ? encodeDisplayName : key));
                    HttpRequestSender.postMultipart(authToken, url, map,
                            UploadHttpResponse.class,
                            new UploadCompletionCallback(this,
                                    SDKGlobal.getContext()));
                } else {
                    // When the server already has the file, completion reports the stream id
                    // rather than a file URL.
                    if (null != uploadCallback) {
                        uploadCallback.onCompleted(tempStreamid);
                    }
                }
            } else {
                if (uploadCallback != null) {
                    uploadCallback.onResponseError(httpResponse.getResultCode());
                }
            }
        }
    }

    /**
     * A task still waiting never ran, so removing it is enough; otherwise an UploadTask cancels
     * its running upload call.
     */
    public final void cancelTask(Runnable r) {
        synchronized (activeTasks) {
            if (activeTasks.contains(r)) {
                activeTasks.remove(r);
                return;
            }
        }
        if (r instanceof UploadTask) {
            ((UploadTask) r).cancel();
        }
    }

    /**
     * Drops waiting tasks without calling their callbacks and clears the flag so the next refill
     * can fetch even if a fetch was outstanding.
     */
    public final void cancelAll() {
        synchronized (activeTasks) {
            activeTasks.clear();
        }
        scheduling.set(false);
        UploadExecutor.cancelAll();
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Posts md5 and streamid as form-urlencoded data with 10000 timeouts. Returns true only for
     * HTTP 200 when the first read chunk contains the md5 text. Any other status, an empty body or
     * any exception gives false, and the caller then uploads.
     */
    final boolean checkFileExist(String urlStr, String md5, String tempStreamid) {
        HttpURLConnection httpUrlConnection = null;
        DataOutputStream dos = null;
        InputStream ins = null;
        try {
            if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
                httpUrlConnection = HttpHelper.getHttpURLConnection(urlStr, "POST");
            } else {
                httpUrlConnection = HttpHelper.getHttpURLConnection("http://" + urlStr, "POST");
            }
            HttpHelper.setHttpRequestHead(httpUrlConnection,
                    "ExampleIM-Android-RES-DOWN-V3.3.0",
                    10000, 10000, false);
            String CONTENT_TYPE = "Content-Type";
            String POST_CONTENT_TYPE = "application/x-www-form-urlencoded";
            httpUrlConnection.addRequestProperty(CONTENT_TYPE, POST_CONTENT_TYPE);

            httpUrlConnection.connect();

            dos = new DataOutputStream(httpUrlConnection.getOutputStream());

            String postData = "md5=" + md5;
            postData += "&" + "streamid=" + tempStreamid;

            // The body is written and the stream closed before getResponseCode, which then reads
            // the status.
            dos.writeBytes(postData);
            dos.flush();
            dos.close();
            int statusCode = httpUrlConnection.getResponseCode();
            // HttpURLConnection throws here for statuses of 400 and above, so those end in the
            // catch and return false.
            ins = httpUrlConnection.getInputStream();
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    // Only one read of up to 4096 bytes is checked, so an md5 appearing later in
                    // the body is not seen. The whole buffer is decoded with the default charset,
                    // and its unfilled tail stays zero characters.
                    byte[] buf = new byte[4096];
                    if (ins.read(buf) > 0) {
                        String content = new String(buf);
                        if (content.contains(md5)) {
                            LogWrapper.info("HttpUploadManager ", "checkFileExist true");
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return true, closing both streams and
            // disconnecting.
            closeQuietly(dos);
            closeQuietly(ins);
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }

        return false;
    }
}
