/*
 * Asks to mute one member of a team, given the acting user name, the team id, a type and the
 * single userId to mute. The builder, the setters and build() share one object.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamMuteMemberReqProto {

    private TeamMuteMemberReqProto() {
    }

    public static class TeamMuteMemberReq implements Serializable {

        String username;
        String teamId;
        int type;
        /**
         * Takes one user id, unlike the list-based manager requests, so muting several users needs
         * one request each.
         */
        String userId;

        public TeamMuteMemberReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamMuteMemberReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamMuteMemberReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamMuteMemberReq setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Returns the same object, so a builder reused for a second member still holds the first
         * request's team id and type unless they are reset.
         */
        public TeamMuteMemberReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamMuteMemberReq; build() gives the same object. */
        public static final class Builder extends TeamMuteMemberReq {
        }
    }
}
