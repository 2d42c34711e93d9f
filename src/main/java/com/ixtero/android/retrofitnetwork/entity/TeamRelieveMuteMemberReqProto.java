/*
 * Asks to lift the mute on one team member, given the acting user name, the team id, a type and
 * the userId. The builder, the setters and build() act on one object.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamRelieveMuteMemberReqProto {

    private TeamRelieveMuteMemberReqProto() {
    }

    public static class TeamRelieveMuteMemberReq implements Serializable {

        String username;
        String teamId;
        int type;
        /**
         * A single user id, so lifting mutes for several users takes one request each.
         */
        String userId;

        public TeamRelieveMuteMemberReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamRelieveMuteMemberReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamRelieveMuteMemberReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamRelieveMuteMemberReq setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Returns this rather than a copy, so a reused builder carries its earlier values into the
         * next request.
         */
        public TeamRelieveMuteMemberReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamRelieveMuteMemberReq; build() gives the same object. */
        public static final class Builder extends TeamRelieveMuteMemberReq {
        }
    }
}
