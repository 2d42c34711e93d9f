/*
 * Pairs one session, given by its id and SessionTypeEnum, with a map of the setting values that
 * changed for it. All three fields are final.
 */
package com.ixtero.android.sdk.configure;

import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * The settings of one session (sticky, do-not-disturb, ...) that changed.
 */
public class SessionConfig implements Serializable {

    private final String sessionId;
    private final SessionTypeEnum sessionType;
    /**
     * Stored by reference and returned as is, so a caller that changes the map changes this
     * object's view.
     */
    private final Map<String, String> values;

    public SessionConfig(String sessionId, SessionTypeEnum sessionType, Map<String, String> values) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.values = values;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public Map<String, String> getValues() {
        return values;
    }
}
