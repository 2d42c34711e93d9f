/*
 * Serializable holder for a scanned QR payload: an action string, a title and a nested DataBean
 * carrying account, name, sid and url strings, exposed through plain getters and setters with no
 * validation, so any field may be null.
 */
package com.teldadex.sdk.uikit.session.bean;

import java.io.Serializable;

public class QRCodeVO implements Serializable {
    public String getAction() {
        return action;
    }

    public DataBean getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String action;
    private String title;
    private DataBean data;

    /**
     * Nested data part; it is Serializable as well because serializing a QRCodeVO also writes this
     * field, and a non-serializable field would make that fail.
     */
    public static class DataBean implements Serializable {
        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public String getSid() {
            return sid;
        }

        public String getUrl() {
            return url;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private String account;
        private String name;
        private String sid;
        private String url;
    }
}
