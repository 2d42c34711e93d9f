/*
 * Immutable search result holding the newest matching message, a text and a match count. The
 * session id, session type and time are not stored but read from the held message on each call.
 */
package com.ixtero.android.sdk.search.model;

import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * A full-text search hit: a session and how many of its messages match, with the newest match.
 */
public class MsgIndexRecord implements Serializable {

    private final IMMessage message;
    private final String text;
    private final int count;

    public MsgIndexRecord(IMMessage message, String text, int count) {
        this.message = message;
        this.text = text;
        this.count = count;
    }

    public IMMessage getMessage() {
        return message;
    }

    /**
     * These getters delegate to the message, so a null message throws NullPointerException here,
     * in getSessionType and in getTime.
     */
    public String getSessionId() {
        return message.getSessionId();
    }

    public SessionTypeEnum getSessionType() {
        return message.getSessionType();
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return message.getTime();
    }

    public int getCount() {
        return count;
    }
}
