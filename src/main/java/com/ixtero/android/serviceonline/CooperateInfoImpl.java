/*
 * Holds the session id and the sending and receiving user names of a cooperation notification as
 * plain mutable fields. All three start null and change only through the setters. The class is
 * Serializable, so the three strings are written along with it.
 */
package com.ixtero.android.serviceonline;

import com.ixtero.android.sdk.serviceonline.model.CooperateNotifiction;
import java.io.Serializable;

public class CooperateInfoImpl implements CooperateNotifiction, Serializable {

    private String sessionId;
    private String fromUsername;
    private String toUsername;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public String getToUsername() {
        return toUsername;
    }

    public void setToUsername(String toUsername) {
        this.toUsername = toUsername;
    }
}
