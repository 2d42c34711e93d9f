package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class MsgReadStatisticReq implements Serializable {

    String username;
    String sessionId;
    int sessionType;
    String msgUUID;
    long msgTime;

    public String getUsername() {
        return username;
    }

    public MsgReadStatisticReq setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public MsgReadStatisticReq setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public int getSessionType() {
        return sessionType;
    }

    public MsgReadStatisticReq setSessionType(int sessionType) {
        this.sessionType = sessionType;
        return this;
    }

    public String getMsgUUID() {
        return msgUUID;
    }

    public MsgReadStatisticReq setMsgUUID(String msgUUID) {
        this.msgUUID = msgUUID;
        return this;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public MsgReadStatisticReq setMsgTime(long msgTime) {
        this.msgTime = msgTime;
        return this;
    }

    public MsgReadStatisticReq build() {
        return this;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A Builder is itself a MsgReadStatisticReq; build() gives the same object. */
    public static final class Builder extends MsgReadStatisticReq {
    }
}
