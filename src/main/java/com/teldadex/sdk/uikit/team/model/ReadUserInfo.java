package com.teldadex.sdk.uikit.team.model;

/**
 * 消息已读/未读列表里的一个人。
 */
public class ReadUserInfo {

    private String account;

    private String name;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
