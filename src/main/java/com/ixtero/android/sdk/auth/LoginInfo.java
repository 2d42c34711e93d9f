/*
 * Holds what a login needs and returns: the account and token fixed at construction, plus the app
 * key, auth server url, IM server host, port and version. AuthService.login takes one, and its
 * futures complete with one.
 */
package com.ixtero.android.sdk.auth;

import java.io.Serializable;

/**
 * Who logs in and where: account, access token, the auth server and the IM link's host and port.
 */
public class LoginInfo implements Serializable {

    /**
     * Final and set only by the constructor; a new account or token needs a new instance.
     */
    private final String account;
    private final String token;
    /**
     * Has no setter; only createWithToken assigns it, so the plain constructor leaves it null.
     */
    private String appKey;
    private String authServerUrl;
    private String server;
    /**
     * A boxed Integer, so it stays null until setPort is called; unboxing it before then throws a
     * NullPointerException.
     */
    private Integer port;
    private String version;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public static LoginInfo createWithToken(String account, String token, String appKey) {
        LoginInfo info = new LoginInfo(account, token);
        info.appKey = appKey;
        return info;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAuthServerUrl() {
        return authServerUrl;
    }

    public void setAuthServerUrl(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
