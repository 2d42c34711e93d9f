/*
 * Identifies a message for a read statistic by user name, session id and type, message uuid and
 * message time, all set by chaining setters.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class MsgReadStatisticReq implements Serializable {

    String username;
    String sessionId;
    int sessionType;
    String msgUUID;
    /**
     * A long that defaults to 0, unlike the String time that IMMessage holds, so a time taken from
     * a message must be converted first.
     */
    long msgTime;

    public MsgReadStatisticReq setUsername(String username) {
        this.username = username;
        return this;
    }

    public MsgReadStatisticReq setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public MsgReadStatisticReq setSessionType(int sessionType) {
        this.sessionType = sessionType;
        return this;
    }

    public MsgReadStatisticReq setMsgUUID(String msgUUID) {
        this.msgUUID = msgUUID;
        return this;
    }

    public MsgReadStatisticReq setMsgTime(long msgTime) {
        this.msgTime = msgTime;
        return this;
    }
}
