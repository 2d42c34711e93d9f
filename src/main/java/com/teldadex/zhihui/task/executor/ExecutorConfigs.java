package com.teldadex.zhihui.task.executor;

public class ExecutorConfigs {

    /**
     * Size of a pool: core and maximum threads, idle time in ms, and whether idle core threads end.
     */
    public static class PoolConfig {
        final int core;
        final int max;
        final long keepAliveMillis;
        final boolean allowCoreTimeOut;

        public PoolConfig(int core, int max, long keepAliveMillis, boolean allowCoreTimeOut) {
            this.core = core;
            this.max = max;
            this.keepAliveMillis = keepAliveMillis;
            this.allowCoreTimeOut = allowCoreTimeOut;
        }
    }
}
