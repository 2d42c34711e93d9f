/*
 * Identifies a message to reply a receipt for, by user name, session id and type, message uuid and
 * receiptCreator. Each setter returns this.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class MsgReceiptReplyReq implements Serializable {

    String username;
    String sessionId;
    int sessionType;
    String msgUUID;
    /**
     * Left null when setReceiptCreator is not called. The other String fields follow the same
     * default, and sessionType stays at 0.
     */
    String receiptCreator;

    public MsgReceiptReplyReq setUsername(String username) {
        this.username = username;
        return this;
    }

    public MsgReceiptReplyReq setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public MsgReceiptReplyReq setSessionType(int sessionType) {
        this.sessionType = sessionType;
        return this;
    }

    public MsgReceiptReplyReq setMsgUUID(String msgUUID) {
        this.msgUUID = msgUUID;
        return this;
    }

    public MsgReceiptReplyReq setReceiptCreator(String receiptCreator) {
        this.receiptCreator = receiptCreator;
        return this;
    }
}
