package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TeamRemoveManagersResProto {

    private TeamRemoveManagersResProto() {
    }

    public static class TeamRemoveManagersRes implements Serializable {

        int code;
        List<TeamUserProto.TeamUser> users;

        public int getCode() {
            return code;
        }

        public TeamRemoveManagersRes setCode(int code) {
            this.code = code;
            return this;
        }

        public List<TeamUserProto.TeamUser> getUsers() {
            return users;
        }

        public TeamRemoveManagersRes setUsers(List<TeamUserProto.TeamUser> users) {
            this.users = users;
            return this;
        }

        public List<TeamUserProto.TeamUser> getUsersList() {
            return users == null ? new ArrayList<TeamUserProto.TeamUser>() : users;
        }

        public int getUsersCount() {
            return users == null ? 0 : users.size();
        }

        public TeamUserProto.TeamUser getUsers(int index) {
            return users.get(index);
        }

        public TeamRemoveManagersRes addUsers(TeamUserProto.TeamUser value) {
            if (users == null) {
                users = new ArrayList<>();
            }
            users.add(value);
            return this;
        }

        public TeamRemoveManagersRes addAllUsers(List<TeamUserProto.TeamUser> values) {
            if (users == null) {
                users = new ArrayList<>();
            }
            users.addAll(values);
            return this;
        }

        public TeamRemoveManagersRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamRemoveManagersRes; build() gives the same object. */
        public static final class Builder extends TeamRemoveManagersRes {
        }
    }
}
