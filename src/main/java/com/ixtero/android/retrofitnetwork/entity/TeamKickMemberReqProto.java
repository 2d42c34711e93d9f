/*
 * Asks to kick members from a team, given the acting user name, the team id, a type and the
 * TeamUser entries to remove.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TeamKickMemberReqProto {

    private TeamKickMemberReqProto() {
    }

    public static class TeamKickMemberReq implements Serializable {

        String username;
        String teamId;
        int type;
        /**
         * Stays null until addAllMembers runs.
         */
        List<TeamUserProto.TeamUser> members;

        public TeamKickMemberReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamKickMemberReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamKickMemberReq setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Creates the list lazily and appends to it, so successive calls add up rather than
         * replace. Nothing clears the list, so starting over takes a new builder. A null argument
         * throws NullPointerException from addAll.
         */
        public TeamKickMemberReq addAllMembers(List<TeamUserProto.TeamUser> values) {
            if (members == null) {
                members = new ArrayList<>();
            }
            members.addAll(values);
            return this;
        }

        public TeamKickMemberReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamKickMemberReq; build() gives the same object. */
        public static final class Builder extends TeamKickMemberReq {
        }
    }
}
