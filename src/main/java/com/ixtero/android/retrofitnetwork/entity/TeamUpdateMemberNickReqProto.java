/*
 * Request body for setting one member's nickname in a team. Besides the team fields it names the
 * member by userId and gives the new nick. Setters chain on one instance, and build returns that
 * instance.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateMemberNickReqProto {

    private TeamUpdateMemberNickReqProto() {
    }

    public static class TeamUpdateMemberNickReq implements Serializable {

        String username;
        String teamId;
        int type;
        /**
         * Names the member whose nick changes; it is separate from username.
         */
        String userId;
        String nick;

        public TeamUpdateMemberNickReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamUpdateMemberNickReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamUpdateMemberNickReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamUpdateMemberNickReq setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public TeamUpdateMemberNickReq setNick(String nick) {
            this.nick = nick;
            return this;
        }

        /**
         * No field is validated, so a missing userId or nick goes out as null.
         */
        public TeamUpdateMemberNickReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateMemberNickReq; build() gives the same object. */
        public static final class Builder extends TeamUpdateMemberNickReq {
        }
    }
}
