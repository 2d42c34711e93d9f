package com.teldadex.zhihui.organization.model;

import java.io.Serializable;

public class MemberSelectedModel implements Serializable {
    private String account;
    private String duty;
    private String name;

    public String getAccount() {
        return account;
    }

    public String getDuty() {
        return duty;
    }

    public String getName() {
        return name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public void setName(String name) {
        this.name = name;
    }
}
