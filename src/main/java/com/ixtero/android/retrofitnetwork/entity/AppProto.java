/*
 * Holds one workbench app's fields as plain strings in the nested App type, readable through
 * getters only. The outer class cannot be instantiated.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

/**
 * A workbench app.
 */
public final class AppProto {

    private AppProto() {
    }

    public static class App implements Serializable {

        /**
         * The fields have no setters, so only code in this package or reflection can fill them.
         */
        String id;
        String name;
        String icon;
        String creator;
        String appdesc;
        String tags;
        /**
         * The creation date and the per-platform urls are kept as unparsed strings.
         */
        String creationdate;
        String pcurl;
        String iosurl;
        String androidurl;
        String groupid;
        String browser;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getCreator() {
            return creator;
        }

        public String getAppdesc() {
            return appdesc;
        }

        public String getTags() {
            return tags;
        }

        public String getCreationdate() {
            return creationdate;
        }

        public String getPcurl() {
            return pcurl;
        }

        public String getIosurl() {
            return iosurl;
        }

        public String getAndroidurl() {
            return androidurl;
        }

        public String getGroupid() {
            return groupid;
        }

        public String getBrowser() {
            return browser;
        }
    }
}
