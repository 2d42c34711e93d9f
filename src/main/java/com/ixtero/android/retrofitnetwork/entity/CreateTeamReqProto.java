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
        int type;
        String name;
        String extension;
        List<TeamUserProto.TeamUser> members;

        public String getUsername() {
            return username;
        }

        public CreateTeamReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public String getTeamId() {
            return teamId;
        }

        public CreateTeamReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public int getType() {
            return type;
        }

        public CreateTeamReq setType(int type) {
            this.type = type;
            return this;
        }

        public String getName() {
            return name;
        }

        public CreateTeamReq setName(String name) {
            this.name = name;
            return this;
        }

        public String getExtension() {
            return extension;
        }

        public CreateTeamReq setExtension(String extension) {
            this.extension = extension;
            return this;
        }

        public List<TeamUserProto.TeamUser> getMembers() {
            return members;
        }

        public CreateTeamReq setMembers(List<TeamUserProto.TeamUser> members) {
            this.members = members;
            return this;
        }

        public List<TeamUserProto.TeamUser> getMembersList() {
            return members == null ? new ArrayList<TeamUserProto.TeamUser>() : members;
        }

        public int getMembersCount() {
            return members == null ? 0 : members.size();
        }

        public TeamUserProto.TeamUser getMembers(int index) {
            return members.get(index);
        }

        public CreateTeamReq addMembers(TeamUserProto.TeamUser value) {
            if (members == null) {
                members = new ArrayList<>();
            }
            members.add(value);
            return this;
        }

        public CreateTeamReq addAllMembers(List<TeamUserProto.TeamUser> values) {
            if (members == null) {
                members = new ArrayList<>();
            }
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
