/*
 * run() calls doInBackground with an empty argument array and drops whatever it returns.
 */
package com.teldadex.zhihui.task.executor;

/**
 * Work run on a TaskExecutor's pool.
 */
public abstract class BackgroundTask implements Runnable {

    /**
     * Never replaced, so every run passes a zero-length array, never null.
     */
    private Object[] args = new Object[0];

    protected abstract Object[] doInBackground(Object[] args);

    @Override
    public void run() {
        doInBackground(args);
    }
}
