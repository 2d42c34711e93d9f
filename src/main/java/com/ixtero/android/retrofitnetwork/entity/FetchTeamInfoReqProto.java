/*
 * Requests one team's info by team id and type. newBuilder(), the setters and build() all operate
 * on a single object.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class FetchTeamInfoReqProto {

    private FetchTeamInfoReqProto() {
    }

    public static class FetchTeamInfoReq implements Serializable {

        String teamId;
        /**
         * Left at 0 if setType is never called.
         */
        int type;

        public FetchTeamInfoReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public FetchTeamInfoReq setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Hands back this same instance, so the builder and the built request are one object.
         */
        public FetchTeamInfoReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a FetchTeamInfoReq; build() gives the same object. */
        public static final class Builder extends FetchTeamInfoReq {
        }
    }
}
