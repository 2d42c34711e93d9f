/*
 * Plain holder of settings: the public string fields default to empty and are set directly, while
 * the other options go through setters.
 */
package com.teldadex.tracking.statisticsutil;

/**
 * Settings handed to UmsAgent.startWithConfig: where actions and the IP lookup are posted, the
 * channel id, the send policy and the log switch.
 */
public class UmsConfig {

    /**
     * Only one send policy exists, and it is the default.
     */
    public enum SendPolicy {
        POST_NOW
    }

    public enum LogLevel {
        Verbose, Debug, Info, Warn, Error
    }

    /**
     * Set directly by the caller; each is empty until then.
     */
    public String urlPrefix = "";
    public String getIpUrlPrefix = "";
    public String channelid = "";

    private SendPolicy sendPolicy = SendPolicy.POST_NOW;
    private boolean uploadLocation;
    private boolean debugEnable;
    private LogLevel logLevel = LogLevel.Debug;

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public String getGetIpUrlPrefix() {
        return getIpUrlPrefix;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setSendPolicy(SendPolicy sendPolicy) {
        this.sendPolicy = sendPolicy;
    }

    public void setUploadLocation(boolean uploadLocation) {
        this.uploadLocation = uploadLocation;
    }

    /**
     * The debug switch and its level are always set together.
     */
    public void setDebugEnable(boolean debugEnable, LogLevel logLevel) {
        this.debugEnable = debugEnable;
        this.logLevel = logLevel;
    }

    /**
     * Package-private; the tracking log reads it to decide whether info lines print.
     */
    boolean isDebugEnable() {
        return debugEnable;
    }
}
