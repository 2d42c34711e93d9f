package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class MsgReceiptReplyRes implements Serializable {

    int code;

    public int getCode() {
        return code;
    }

    public MsgReceiptReplyRes setCode(int code) {
        this.code = code;
        return this;
    }

    public MsgReceiptReplyRes build() {
        return this;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A Builder is itself a MsgReceiptReplyRes; build() gives the same object. */
    public static final class Builder extends MsgReceiptReplyRes {
    }
}
