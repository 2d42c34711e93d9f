/*
 * A ThreadPoolExecutor whose sizes come from a PoolConfig, with an unbounded queue and daemon
 * threads named after the pool.
 */
package com.teldadex.zhihui.task.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named thread pool sized by a PoolConfig; its threads are named "name#n".
 */
public class ExecutorPool extends ThreadPoolExecutor {

    public ExecutorPool(String name, ExecutorConfigs.PoolConfig config) {
        // Core and max are raised to at least 1. With an unbounded LinkedBlockingQueue, extra
        // tasks wait in the queue once the core threads are busy, so the pool does not grow past
        // core. A max smaller than core, such as core 4 and max 2, makes the constructor throw
        // IllegalArgumentException.
        super(Math.max(config.core, 1), Math.max(config.max, 1), config.keepAliveMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), new NamedFactory(name));
        // With true, idle core threads end after the keep-alive time too. In that case
        // ThreadPoolExecutor throws IllegalArgumentException if the keep-alive time is 0.
        allowCoreThreadTimeOut(config.allowCoreTimeOut);
    }

    private static class NamedFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 1, so a pool named io makes threads io#1, io#2, and so on.
            Thread thread = new Thread(r, name + "#" + count.incrementAndGet());
            // Daemon threads do not keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }
}
