/*
 * Starts one HandlerThread lazily on the first getHandler call and returns a Handler bound to its
 * looper, so every later caller posts to that same thread. The synchronized getter stops two
 * concurrent first calls from starting two threads.
 */
package com.ixtero.android.thread.handler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the SDK's own work (cluster lookups, ...).
 */
public final class HandlerManager {

    private static final HandlerManager INSTANCE = new HandlerManager();

    private Handler handler;

    private HandlerManager() {
    }

    public static HandlerManager getInstance() {
        return INSTANCE;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("ixtero-sdk");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
