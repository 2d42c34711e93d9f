/*
 * Builds a team category request from a user name, a pid, and client and device type codes. Each
 * setter returns this, so calls chain.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class FetchTeamCategoryReq implements Serializable {

    String username;
    String pid;
    /**
     * Both type codes stay 0 when their setters are not called.
     */
    int clienttype;
    int devicetype;

    public FetchTeamCategoryReq setUsername(String username) {
        this.username = username;
        return this;
    }

    public FetchTeamCategoryReq setPid(String pid) {
        this.pid = pid;
        return this;
    }

    public FetchTeamCategoryReq setClienttype(int clienttype) {
        this.clienttype = clienttype;
        return this;
    }

    public FetchTeamCategoryReq setDevicetype(int devicetype) {
        this.devicetype = devicetype;
        return this;
    }
}
