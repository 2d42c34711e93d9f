/*
 * Request body for changing a team's introduction text. It is built by chaining setters on the
 * instance newBuilder returns. Each setter overwrites its field, and build returns the same
 * object.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateIntroduceReqProto {

    private TeamUpdateIntroduceReqProto() {
    }

    public static class TeamUpdateIntroduceReq implements Serializable {

        String username;
        String teamId;
        /**
         * Defaults to 0 if setType is skipped.
         */
        int type;
        String introduce;

        public TeamUpdateIntroduceReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamUpdateIntroduceReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamUpdateIntroduceReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamUpdateIntroduceReq setIntroduce(String introduce) {
            this.introduce = introduce;
            return this;
        }

        /**
         * Returns this rather than a snapshot, so fields changed after build show up in the
         * request.
         */
        public TeamUpdateIntroduceReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateIntroduceReq; build() gives the same object. */
        public static final class Builder extends TeamUpdateIntroduceReq {
        }
    }
}
