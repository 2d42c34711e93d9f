/*
 * Describes one tracked user event as a serializable record: what happened, the page it happened
 * on, the page before it, and a snapshot of app, user, channel, location and device values taken
 * when the record is built. Records come only from getAction, which reads AppAttr, DeviceAttr and
 * UmsAgent's config and context, and fills each field through its setter. ActionProcessor then
 * stores the record in the cache, and the isCommitImmediately flag copied from AppAttr is one of
 * the conditions for sending the cache at once. Callers may override fields after getAction
 * returns, as UmsAgent does for duration, type, algorithm and other_info.
 */
package com.teldadex.tracking.statisticsutil;

import java.io.Serializable;
import java.util.UUID;

public class Action implements Serializable {
    /**
     * Most string fields start as empty strings, so a field that is never set reads as empty
     * rather than null; fk_domain and account start as null, and getAction overwrites most fields
     * with whatever their sources return, which may be null.
     */
    private String action = "";
    private String page = "";
    private String refer = "";
    private String event_type = "";
    private String event_value = "";
    /**
     * 算法来源：本次行为对应的推荐算法id
     */
    private String algorithm = "";

    /**
     * 来源域名:标识用户行为来自哪个应用
     */
    private String fk_domain;
    private String deviceid = "";
    private String os_version = "";
    private String resolution = "";
    /**
     * Stays 0 unless a caller sets it, as the onEvent overload that takes a duration does.
     */
    private long duration = 0L;
    /**
     * Fixed default; getAction does not change it.
     */
    private String platform = "android";
    private String city = "";
    private String country = "";
    private String region = "";
    private String time = "";
    private String userid = "";
    private String app_version = "";
    /**
     * 渠道id
     */
    private String channel = "";
    /**
     * Left empty by getAction; set by the onEvent overload that takes a type.
     */
    private String type = "";
    private String brand = "";
    /**
     * Defaults to the text of an empty JSON object rather than an empty string; the onEvent
     * overload with otherInfo replaces it with the caller's value as given.
     */
    private String other_info = "{}";

    /**
     * 公网IP
     */
    private String ip = "";

    /**
     * 物理地址
     */
    private String mac = "";

    /**
     * 安卓ID
     */
    private String androidid = "";

    /**
     * 匿名设备标识符
     */
    private String oaid = "";

    /**
     * IMEI 设备标识符
     */
    private String imei = "";
    /**
     * 用户代理
     */
    private String userAgent = "";


    /**
     * 扩展token（设备token）
     */
    private String ext_token = "";

    /**
     * 非登录用户识别码
     */
    private String account;

    /**
     * 是否立即发送，默认为false，不立即将数据发送到服务器，当缓存数量达到上限之后发送到服务器；如果设置为true，那么立即将数据发送到服务器
     */
    private boolean isCommitImmediately;

    /**
     * Private so that records are built through getAction, which fills the snapshot fields.
     */
    private Action() {
    }

    /**
     * Builds the record for one event: the five arguments go straight into their fields, the time
     * comes from UmsUtil.getDeviceTime, and the remaining fields are copied from AppAttr,
     * DeviceAttr and UmsAgent's config and context at the moment of the call. A record keeps the
     * values it copied, so later changes to those sources do not affect it.
     */
    static Action getAction(String action, String page, String event_type, String event_value, String refer) {
        Action acion = new Action();
        acion.setAction(action);
        acion.setPage(page);
        acion.setEvent_type(event_type);
        acion.setEvent_value(event_value);
        acion.setRefer(refer);
        acion.setTime(UmsUtil.getDeviceTime());
        acion.setUserid(AppAttr.getInstance().getUserID());
        acion.setApp_version(AppAttr.getInstance().getVersion());
        acion.setChannel(UmsAgent.getInstanceLocal().getConfig().getChannelid());
        acion.setCity(DeviceAttr.getInstance().getCity());
        acion.setCountry(DeviceAttr.getInstance().getCountry());
        acion.setRegion(DeviceAttr.getInstance().getRegion());
        acion.setOs_version(DeviceAttr.getInstance().getOsversion());
        acion.setResolution(DeviceAttr.getInstance().getResolution());
        acion.setBrand(DeviceAttr.getInstance().getBrand());
        acion.setIp(DeviceAttr.getInstance().getServerIp());
        // Unlike the other device fields, which come from DeviceAttr, the MAC address is requested
        // from MacAddressUtil with the agent's context for every record.
        acion.setMac(MacAddressUtil.getMacFromHardware(UmsAgent.getInstanceLocal().getContext()));
        acion.setAndroidid(DeviceAttr.getInstance().getAndroidId());
        acion.setOaid(AppAttr.getInstance().getOaid());
        acion.setImei(DeviceAttr.getInstance().getImei());
        acion.setUserAgent(DeviceAttr.getInstance().getUserAgent());
        acion.setFk_domain(AppAttr.getInstance().getFk_domain());
        acion.setAccount(AppAttr.getInstance().getAccount());
        // Copies the global send-now setting into the record, so a later call to setImmediately
        // only affects records built after it.
        acion.setCommitImmediately(AppAttr.getInstance().isImmediately());
        // The device id is the first non-null, non-empty value among Android ID, IMEI and OAID, in
        // that order. Example: an empty Android ID, IMEI "123" and OAID "abc" give deviceid "123".
        if (acion.getAndroidid() != null && !acion.getAndroidid().isEmpty()) {
            acion.setDeviceid(acion.getAndroidid());
        } else if (acion.getImei() != null && !acion.getImei().isEmpty()) {
            acion.setDeviceid(acion.getImei());
        } else if (acion.getOaid() != null && !acion.getOaid().isEmpty()) {
            acion.setDeviceid(acion.getOaid());
        } else {
            // When none of the three is available, a new random UUID is made for each record, so
            // such records do not share one device id across events.
            acion.setDeviceid(UUID.randomUUID().toString());
        }
        acion.setExt_token(AppAttr.getInstance().getDeviceToken());
        return acion;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAndroidid() {
        return androidid;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Overwrites the 0 default; UmsAgent passes the caller's duration unchanged, in whatever unit
     * the caller uses.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_value() {
        return event_value;
    }

    public void setEvent_value(String event_value) {
        this.event_value = event_value;
    }

    public String getExt_token() {
        return ext_token;
    }

    public void setExt_token(String ext_token) {
        this.ext_token = ext_token;
    }

    public String getFk_domain() {
        return fk_domain;
    }

    public void setFk_domain(String fk_domain) {
        this.fk_domain = fk_domain;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getOther_info() {
        return other_info;
    }

    /**
     * Any string, null included, replaces the "{}" default without checks.
     */
    public void setOther_info(String other_info) {
        this.other_info = other_info;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Read by ActionProcessor.processAction; true makes it send the whole cache right after this
     * record is stored.
     */
    public boolean isCommitImmediately() {
        return isCommitImmediately;
    }

    public void setCommitImmediately(boolean commitImmediately) {
        isCommitImmediately = commitImmediately;
    }
}
