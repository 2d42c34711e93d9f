/*
 * Holds an app-list request made of a group id and a user name. newBuilder(), the chained setters
 * and build() all act on the same object.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class FetchAppListReqProto {

    private FetchAppListReqProto() {
    }

    public static class FetchAppListReq implements Serializable {

        String groupid;
        String username;

        public FetchAppListReq setGroupid(String groupid) {
            this.groupid = groupid;
            return this;
        }

        public FetchAppListReq setUsername(String username) {
            this.username = username;
            return this;
        }

        /**
         * Returns the same instance without copying it, so a setter called after build() still
         * changes the request that build() returned.
         */
        public FetchAppListReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a FetchAppListReq; build() gives the same object. */
        public static final class Builder extends FetchAppListReq {
        }
    }
}
