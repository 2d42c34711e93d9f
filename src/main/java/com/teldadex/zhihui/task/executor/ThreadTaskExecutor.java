/*
 * Hands each task to the shared ExecutorPool; cancel clears the pool's queue, which leaves tasks
 * already taken from it untouched.
 */
package com.teldadex.zhihui.task.executor;

/**
 * A TaskExecutor on an ExecutorPool.
 */
public class ThreadTaskExecutor implements TaskExecutor {

    private final ExecutorPool pool;

    public ThreadTaskExecutor(ExecutorPool pool) {
        this.pool = pool;
    }

    @Override
    public void submit(BackgroundTask task) {
        pool.execute(task);
    }

    @Override
    public void cancel() {
        pool.getQueue().clear();
    }
}
