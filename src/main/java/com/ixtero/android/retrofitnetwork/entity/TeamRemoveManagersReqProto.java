package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TeamRemoveManagersReqProto {

    private TeamRemoveManagersReqProto() {
    }

    public static class TeamRemoveManagersReq implements Serializable {

        String username;
        String teamId;
        int type;
        List<String> userIds;

        public String getUsername() {
            return username;
        }

        public TeamRemoveManagersReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public String getTeamId() {
            return teamId;
        }

        public TeamRemoveManagersReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public int getType() {
            return type;
        }

        public TeamRemoveManagersReq setType(int type) {
            this.type = type;
            return this;
        }

        public List<String> getUserIds() {
            return userIds;
        }

        public TeamRemoveManagersReq setUserIds(List<String> userIds) {
            this.userIds = userIds;
            return this;
        }

        public List<String> getUserIdsList() {
            return userIds == null ? new ArrayList<String>() : userIds;
        }

        public int getUserIdsCount() {
            return userIds == null ? 0 : userIds.size();
        }

        public String getUserIds(int index) {
            return userIds.get(index);
        }

        public TeamRemoveManagersReq addUserIds(String value) {
            if (userIds == null) {
                userIds = new ArrayList<>();
            }
            userIds.add(value);
            return this;
        }

        public TeamRemoveManagersReq addAllUserIds(List<String> values) {
            if (userIds == null) {
                userIds = new ArrayList<>();
            }
            userIds.addAll(values);
            return this;
        }

        public TeamRemoveManagersReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamRemoveManagersReq; build() gives the same object. */
        public static final class Builder extends TeamRemoveManagersReq {
        }
    }
}
