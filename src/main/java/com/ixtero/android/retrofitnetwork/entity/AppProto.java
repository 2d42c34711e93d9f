package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

/**
 * A workbench app.
 */
public final class AppProto {

    private AppProto() {
    }

    public static class App implements Serializable {

        String id;
        String name;
        String icon;
        String creator;
        String appdesc;
        String tags;
        String creationdate;
        String pcurl;
        String iosurl;
        String androidurl;
        String groupid;
        String browser;

        public String getId() {
            return id;
        }

        public App setId(String id) {
            this.id = id;
            return this;
        }

        public String getName() {
            return name;
        }

        public App setName(String name) {
            this.name = name;
            return this;
        }

        public String getIcon() {
            return icon;
        }

        public App setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public String getCreator() {
            return creator;
        }

        public App setCreator(String creator) {
            this.creator = creator;
            return this;
        }

        public String getAppdesc() {
            return appdesc;
        }

        public App setAppdesc(String appdesc) {
            this.appdesc = appdesc;
            return this;
        }

        public String getTags() {
            return tags;
        }

        public App setTags(String tags) {
            this.tags = tags;
            return this;
        }

        public String getCreationdate() {
            return creationdate;
        }

        public App setCreationdate(String creationdate) {
            this.creationdate = creationdate;
            return this;
        }

        public String getPcurl() {
            return pcurl;
        }

        public App setPcurl(String pcurl) {
            this.pcurl = pcurl;
            return this;
        }

        public String getIosurl() {
            return iosurl;
        }

        public App setIosurl(String iosurl) {
            this.iosurl = iosurl;
            return this;
        }

        public String getAndroidurl() {
            return androidurl;
        }

        public App setAndroidurl(String androidurl) {
            this.androidurl = androidurl;
            return this;
        }

        public String getGroupid() {
            return groupid;
        }

        public App setGroupid(String groupid) {
            this.groupid = groupid;
            return this;
        }

        public String getBrowser() {
            return browser;
        }

        public App setBrowser(String browser) {
            this.browser = browser;
            return this;
        }

        public App build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a App; build() gives the same object. */
        public static final class Builder extends App {
        }
    }
}
