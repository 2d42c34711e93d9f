/*
 * Plain mutable bean for a workbench app: twelve String fields, each with a getter and a setter
 * that do no checks or conversion. Values such as creationdate and tags therefore stay raw strings
 * for the reader to interpret.
 */
package com.ixtero.android.sdk.settings.model;

import java.io.Serializable;

/**
 * A workbench app of the account's organization.
 */
public class IxteRoApp implements Serializable {

    private String id;
    private String name;
    private String icon;
    private String creator;
    private String appdesc;
    /**
     * tags is one string, not a list, so any splitting is left to the reader.
     */
    private String tags;
    /**
     * creationdate is kept as text, and no parsing into a date happens here.
     */
    private String creationdate;
    /**
     * pcurl, iosurl and androidurl are separate fields, each of which may be null, so a reader
     * picks the one for its own platform.
     */
    private String pcurl;
    private String iosurl;
    private String androidurl;
    private String groupid;
    private String browser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getAppdesc() {
        return appdesc;
    }

    public void setAppdesc(String appdesc) {
        this.appdesc = appdesc;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public String getPcurl() {
        return pcurl;
    }

    public void setPcurl(String pcurl) {
        this.pcurl = pcurl;
    }

    public String getIosurl() {
        return iosurl;
    }

    public void setIosurl(String iosurl) {
        this.iosurl = iosurl;
    }

    public String getAndroidurl() {
        return androidurl;
    }

    public void setAndroidurl(String androidurl) {
        this.androidurl = androidurl;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }
}
