/*
 * Immutable presence record that pairs an account with a PresenceEnum state and a free status
 * text. All three are set once in the constructor and only read afterwards.
 */
package com.ixtero.android.sdk.presence.model;

import com.ixtero.android.sdk.presence.constant.PresenceEnum;

import java.io.Serializable;

/**
 * The online presence of an account.
 */
public class Presence implements Serializable {

    private final String account;
    private final PresenceEnum presence;
    private final String status;

    public Presence(String account, PresenceEnum presence, String status) {
        this.account = account;
        this.presence = presence;
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public PresenceEnum getPresence() {
        return presence;
    }

    public String getStatus() {
        return status;
    }
}
