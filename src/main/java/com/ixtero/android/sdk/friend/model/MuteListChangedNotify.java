/*
 * Reports that one account's mute state changed; mute gives the new state, and both fields are
 * final.
 */
package com.ixtero.android.sdk.friend.model;

import java.io.Serializable;

/**
 * A friend's messages were muted or unmuted.
 */
public class MuteListChangedNotify implements Serializable {

    private final String account;
    private final boolean mute;

    public MuteListChangedNotify(String account, boolean mute) {
        this.account = account;
        this.mute = mute;
    }

    public String getAccount() {
        return account;
    }

    public boolean isMute() {
        return mute;
    }
}
