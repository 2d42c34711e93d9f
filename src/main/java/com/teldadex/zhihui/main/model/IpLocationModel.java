/*
 * Holds eight location strings for an IP lookup result. Every getter returns "" for null, while
 * the setters store values as given. So fields may be null inside the object but never through the
 * getters, and nothing here parses or checks the values.
 */
package com.teldadex.zhihui.main.model;

import java.io.Serializable;

public class IpLocationModel implements Serializable {

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public String getIp() {
        return ip == null ? "" : ip;
    }

    public String getIsp() {
        return isp == null ? "" : isp;
    }

    public String getRegion() {
        return region == null ? "" : region;
    }

    public String getSearchRes() {
        return searchRes == null ? "" : searchRes;
    }

    public String getShow() {
        return show == null ? "" : show;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSearchRes(String searchRes) {
        this.searchRes = searchRes;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Field order has no effect on default serialization, which matches fields by name.
     */
    private String country;
    private String region;
    private String city;
    private String isp;
    private String ip;
    private String searchRes;
    private String show;
    private String source;

}
