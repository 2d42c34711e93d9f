package com.ixtero.android.sdk.msg.model;

import java.io.Serializable;

/**
 * A P2P read receipt: the other party of the session has read everything up to time.
 */
public class MessageReceipt implements Serializable {

    private final String sessionId;
    private final long time;

    public MessageReceipt(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }
}
