/*
 * Request body for a team transfer. It is made by chaining setters on the object from newBuilder.
 * Each setter writes one field and returns that same instance, and build returns it again without
 * copying.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamTransferReqProto {

    private TeamTransferReqProto() {
    }

    public static class TeamTransferReq implements Serializable {

        String username;
        String teamId;
        /**
         * Stays 0 when setType is never called.
         */
        int type;
        String userId;

        public TeamTransferReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamTransferReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamTransferReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamTransferReq setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Since the built request is the builder itself, a setter called after build still changes
         * what gets sent.
         */
        public TeamTransferReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamTransferReq; build() gives the same object. */
        public static final class Builder extends TeamTransferReq {
        }
    }
}
