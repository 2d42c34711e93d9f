/*
 * Describes one download to a fixed local path with its callback. DownloadManager reads it and
 * fills the url and file name after a lookup by md5, and another thread can set the cancel flag
 * while the download runs.
 */
package com.ixtero.android.net.http.download;

/**
 * One file to download to a local path. Without a url the file is looked up on the server by
 * md5 first.
 */
public class FileDownloadTask {

    /**
     * Not final, because DownloadManager fills it from the server's answer when the task had none.
     */
    private String url;
    private final String path;
    private final DownloadCallback callback;
    /**
     * The md5 and display name are what the lookup sends when the url is empty, so a task without
     * a url needs them set before it starts.
     */
    private String md5;
    private String displayName;
    /**
     * Set from the lookup answer.
     */
    private String fileName;
    private String requestUrl;
    private String authToken;
    private boolean directUrl;
    /**
     * Volatile so that a cancel from another thread is seen by the download loop on its pool
     * thread.
     */
    private volatile boolean cancelled;

    public FileDownloadTask(String url, String path, DownloadCallback callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /** The url already carries its authorization. */
    public boolean isDirectUrl() {
        return directUrl;
    }

    /**
     * When true, DownloadManager sends no token header.
     */
    public void setDirectUrl(boolean directUrl) {
        this.directUrl = directUrl;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
