package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class FetchTeamCategoryReq implements Serializable {

    String username;
    String pid;
    int clienttype;
    int devicetype;

    public String getUsername() {
        return username;
    }

    public FetchTeamCategoryReq setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPid() {
        return pid;
    }

    public FetchTeamCategoryReq setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public int getClienttype() {
        return clienttype;
    }

    public FetchTeamCategoryReq setClienttype(int clienttype) {
        this.clienttype = clienttype;
        return this;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public FetchTeamCategoryReq setDevicetype(int devicetype) {
        this.devicetype = devicetype;
        return this;
    }

    public FetchTeamCategoryReq build() {
        return this;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A Builder is itself a FetchTeamCategoryReq; build() gives the same object. */
    public static final class Builder extends FetchTeamCategoryReq {
    }
}
