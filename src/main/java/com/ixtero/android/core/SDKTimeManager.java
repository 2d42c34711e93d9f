package com.ixtero.android.core;

/**
 * The SDK's clock: local time corrected by the offset to the server's time (learnt at login),
 * and the begin time of the next message sync.
 */
public final class SDKTimeManager {

    private static final SDKTimeManager INSTANCE = new SDKTimeManager();

    private volatile long offset;
    private volatile long beginTime;

    private SDKTimeManager() {
    }

    public static SDKTimeManager getInstance() {
        return INSTANCE;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }

    public void setServerTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }
}
