package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ClientMessageSyncResProto {

    private ClientMessageSyncResProto() {
    }

    public static class ClientMessageSyncRes implements Serializable {

        int code;
        List<IMMessageProto.IMMessage> msgs;

        public int getCode() {
            return code;
        }

        public ClientMessageSyncRes setCode(int code) {
            this.code = code;
            return this;
        }

        public List<IMMessageProto.IMMessage> getMsgs() {
            return msgs;
        }

        public ClientMessageSyncRes setMsgs(List<IMMessageProto.IMMessage> msgs) {
            this.msgs = msgs;
            return this;
        }

        public List<IMMessageProto.IMMessage> getMsgsList() {
            return msgs == null ? new ArrayList<IMMessageProto.IMMessage>() : msgs;
        }

        public int getMsgsCount() {
            return msgs == null ? 0 : msgs.size();
        }

        public IMMessageProto.IMMessage getMsgs(int index) {
            return msgs.get(index);
        }

        public ClientMessageSyncRes addMsgs(IMMessageProto.IMMessage value) {
            if (msgs == null) {
                msgs = new ArrayList<>();
            }
            msgs.add(value);
            return this;
        }

        public ClientMessageSyncRes addAllMsgs(List<IMMessageProto.IMMessage> values) {
            if (msgs == null) {
                msgs = new ArrayList<>();
            }
            msgs.addAll(values);
            return this;
        }

        public ClientMessageSyncRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a ClientMessageSyncRes; build() gives the same object. */
        public static final class Builder extends ClientMessageSyncRes {
        }
    }
}
