/*
 * Describes one other client logged in on the same account, as delivered by
 * AuthServiceObserver.observeOtherClients and passed to AuthService.kickOtherClient. It has no
 * setters, so its fields are fixed at construction.
 */
package com.ixtero.android.sdk.auth;

import java.io.Serializable;

/**
 * Another client logged in with the same account.
 */
public class OnlineClient implements Serializable {

    private final int clientType;
    private final String deviceId;
    private final long loginTime;

    public OnlineClient(int clientType, String deviceId, long loginTime) {
        this.clientType = clientType;
        this.deviceId = deviceId;
        this.loginTime = loginTime;
    }

    public int getClientType() {
        return clientType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getLoginTime() {
        return loginTime;
    }
}
