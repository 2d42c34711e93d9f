/*
 * Message-sync request holding a user name and begin and end times as unparsed strings, set
 * through chained setters.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class ClientMessageSyncReqProto {

    private ClientMessageSyncReqProto() {
    }

    public static class ClientMessageSyncReq implements Serializable {

        String username;
        String begintime;
        String endtime;

        /**
         * Each setter returns this, so calls chain, as in
         * newBuilder().setUsername(u).setBegintime(b).setEndtime(e).build().
         */
        public ClientMessageSyncReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public ClientMessageSyncReq setBegintime(String begintime) {
            this.begintime = begintime;
            return this;
        }

        public ClientMessageSyncReq setEndtime(String endtime) {
            this.endtime = endtime;
            return this;
        }

        public ClientMessageSyncReq build() {
            return this;
        }

        /**
         * No copy is made at build(), so a setter called afterwards still changes the request
         * already handed out.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a ClientMessageSyncReq; build() gives the same object. */
        public static final class Builder extends ClientMessageSyncReq {
        }
    }
}
