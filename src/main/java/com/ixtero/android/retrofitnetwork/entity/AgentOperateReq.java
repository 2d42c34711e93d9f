/*
 * Serializable request holding a session id with a from and a to user name. Only the session id
 * can be read back; the two names can only be set.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class AgentOperateReq implements Serializable {

    private String sessionId;
    private String fromUsername;
    private String toUsername;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public void setToUsername(String toUsername) {
        this.toUsername = toUsername;
    }
}
