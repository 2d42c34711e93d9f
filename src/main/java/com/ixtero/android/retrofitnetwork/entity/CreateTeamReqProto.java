/*
 * Request to create a team: the creating user, team id, int type, name, an extension string and
 * the initial members. Setters chain on the same object, and members accumulate across calls.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CreateTeamReqProto {

    private CreateTeamReqProto() {
    }

    public static class CreateTeamReq implements Serializable {

        String username;
        String teamId;
        /**
         * Stays 0 unless set.
         */
        int type;
        String name;
        String extension;
        List<TeamUserProto.TeamUser> members;

        public CreateTeamReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public CreateTeamReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public CreateTeamReq setType(int type) {
            this.type = type;
            return this;
        }

        public CreateTeamReq setName(String name) {
            this.name = name;
            return this;
        }

        public CreateTeamReq setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public CreateTeamReq addAllMembers(List<TeamUserProto.TeamUser> values) {
            // The member list is created on the first call, so repeated calls append rather than
            // replace.
            if (members == null) {
                members = new ArrayList<>();
            }
            // A null values list throws NullPointerException here, while an empty one leaves an
            // empty list rather than null.
            members.addAll(values);
            return this;
        }

        public CreateTeamReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a CreateTeamReq; build() gives the same object. */
        public static final class Builder extends CreateTeamReq {
        }
    }
}
