/*
 * Builds a department request from a user name, a pid and an update time. It uses chained setters
 * on one object, and build() hands that object back unchanged.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class FetchDepartReqProto {

    private FetchDepartReqProto() {
    }

    public static class FetchDepartReq implements Serializable {

        String usrename;
        String pid;
        /**
         * Stays 0 unless setUpdatetime is called, because a long field defaults to zero.
         */
        long updatetime;

        public FetchDepartReq setUsrename(String usrename) {
            this.usrename = usrename;
            return this;
        }

        public FetchDepartReq setPid(String pid) {
            this.pid = pid;
            return this;
        }

        public FetchDepartReq setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
            return this;
        }

        /**
         * No copy is made, so a request reused after build() carries every later setter change.
         */
        public FetchDepartReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a FetchDepartReq; build() gives the same object. */
        public static final class Builder extends FetchDepartReq {
        }
    }
}
