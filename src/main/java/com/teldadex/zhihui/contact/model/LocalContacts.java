package com.teldadex.zhihui.contact.model;

import java.io.Serializable;

public class LocalContacts implements Serializable {
    private String mobile;
    private String name;
    private String username;

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
