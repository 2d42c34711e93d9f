package com.teldadex.zhihui.task.executor;

/**
 * Runs background tasks; cancel drops the ones not yet started.
 */
public interface TaskExecutor {

    void submit(BackgroundTask task);

    void cancel();
}
