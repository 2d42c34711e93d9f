package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class MsgReceiptReplyReq implements Serializable {

    String username;
    String sessionId;
    int sessionType;
    String msgUUID;
    String receiptCreator;

    public String getUsername() {
        return username;
    }

    public MsgReceiptReplyReq setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public MsgReceiptReplyReq setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public int getSessionType() {
        return sessionType;
    }

    public MsgReceiptReplyReq setSessionType(int sessionType) {
        this.sessionType = sessionType;
        return this;
    }

    public String getMsgUUID() {
        return msgUUID;
    }

    public MsgReceiptReplyReq setMsgUUID(String msgUUID) {
        this.msgUUID = msgUUID;
        return this;
    }

    public String getReceiptCreator() {
        return receiptCreator;
    }

    public MsgReceiptReplyReq setReceiptCreator(String receiptCreator) {
        this.receiptCreator = receiptCreator;
        return this;
    }

    public MsgReceiptReplyReq build() {
        return this;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A Builder is itself a MsgReceiptReplyReq; build() gives the same object. */
    public static final class Builder extends MsgReceiptReplyReq {
    }
}
