/*
 * Requests a user's teams together with an update time. The builder, the setters and build() share
 * one object.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class FetchTeamsReqProto {

    private FetchTeamsReqProto() {
    }

    public static class FetchTeamsReq implements Serializable {

        String username;
        /**
         * Stays 0 unless it is set, so a request built without setUpdatetime carries zero.
         */
        long updatetime;

        public FetchTeamsReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public FetchTeamsReq setUpdatetime(long updatetime) {
            this.updatetime = updatetime;
            return this;
        }

        /**
         * No copy is made, so later setter calls on the builder change the request already
         * returned.
         */
        public FetchTeamsReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a FetchTeamsReq; build() gives the same object. */
        public static final class Builder extends FetchTeamsReq {
        }
    }
}
