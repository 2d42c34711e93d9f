/*
 * Read-only description of one workbench application: name, code, icon, status, version, an
 * address and an Android address, an unread count and a client flag. No field is set by the class
 * itself, so strings stay null, the count 0 and the flag false unless filled from outside.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class WorkbenchAppModel implements Serializable {
    private String androidUrl;
    private String applicationName;
    private String code;
    private String icon;
    private String status;
    private int unReadCount;
    private String uri;
    private String versionCode;
    /**
     * Read through isShowClient; it defaults to false when no value is given.
     */
    private boolean showClient;

    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isShowClient() {
        return showClient;
    }

    public String getStatus() {
        return status;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public String getUri() {
        return uri;
    }

    public String getVersionCode() {
        return versionCode;
    }
}
