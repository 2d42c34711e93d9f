/*
 * Asks to invite members into a team, given the acting user name, the team id, a type, an
 * extension string and the TeamUser entries to add. The entries are collected through
 * addAllMembers.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TeamInviteMemberReqProto {

    private TeamInviteMemberReqProto() {
    }

    public static class TeamInviteMemberReq implements Serializable {

        String username;
        String teamId;
        int type;
        String extension;
        /**
         * Null until addAllMembers is first called, so a request built without it carries no list
         * at all.
         */
        List<TeamUserProto.TeamUser> members;

        public TeamInviteMemberReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamInviteMemberReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamInviteMemberReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamInviteMemberReq setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * Creates the list on the first call and appends on later ones. Calls accumulate, so
         * adding two users and then one more gives three entries, duplicates included, and a null
         * argument makes addAll throw NullPointerException.
         */
        public TeamInviteMemberReq addAllMembers(List<TeamUserProto.TeamUser> values) {
            if (members == null) {
                members = new ArrayList<>();
            }
            members.addAll(values);
            return this;
        }

        public TeamInviteMemberReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamInviteMemberReq; build() gives the same object. */
        public static final class Builder extends TeamInviteMemberReq {
        }
    }
}
