/*
 * Holds app-wide values that every Action copies when getAction builds it: the OAID, device token,
 * domain and account bound by the app, the user id, the app version and the send-now flag. A
 * single instance is created lazily by the holder class and shared through getInstance, so a
 * setter's effect shows only in records built after the call.
 */
package com.teldadex.tracking.statisticsutil;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.Serializable;

public class AppAttr implements Serializable {
    /**
     * 匿名设备标识符
     */
    private String oaid;

    /**
     * 扩展token（设备token）
     */
    private String deviceToken;

    /**
     * 来源域名:标识用户行为来自哪个应用
     */
    private String fk_domain;

    /**
     * 非登录用户识别码
     */
    private String account;

    private String userID;

    private String version;

    /**
     * 是否立即发送，默认为false，不立即将数据发送到服务器，当缓存数量达到上限之后发送到服务器；如果设置为true，那么立即将数据发送到服务器
     */
    private boolean isImmediately;

    private AppAttr() {
    }

    public static AppAttr getInstance() {
        return InstanceHolder.appAttr;
    }

    public String getAccount() {
        return account;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getFk_domain() {
        return fk_domain;
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Package-private, like setUserID: apps set the user id through UmsAgent.bindUserID, which
     * ignores the call until the agent is enabled.
     */
    String getUserID() {
        return userID;
    }

    /**
     * Reads versionName from the package manager when the field is empty and keeps it; if the
     * lookup fails or yields null, the field stays empty and the lookup runs again on the next
     * call. Before startWithConfig the agent's context is null, so the lookup throws inside the
     * try and is only logged.
     */
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            try {
                PackageInfo pi = UmsAgent.getInstanceLocal().getContext().getPackageManager().getPackageInfo(UmsAgent.getInstanceLocal().getContext().getPackageName(), 0);
                if (pi != null) {
                    version = pi.versionName;
                }
            } catch (Exception e) {
                UmsLog.e("UMSAgent", AppAttr.class, e.toString());
            }
        }

        return version;
    }

    public boolean isImmediately() {
        return isImmediately;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setFk_domain(String fk_domain) {
        this.fk_domain = fk_domain;
    }

    /**
     * Each Action keeps the value it copied, so this only affects Actions built after the call.
     */
    public void setImmediately(boolean isImmediately) {
        this.isImmediately = isImmediately;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    void setUserID(String userID) {
        this.userID = userID;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private static class InstanceHolder {
        private static AppAttr appAttr = new AppAttr();
    }
}
