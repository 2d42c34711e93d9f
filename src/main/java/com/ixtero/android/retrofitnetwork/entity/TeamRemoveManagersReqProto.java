/*
 * Asks to remove managers from a team, given the acting user name, the team id, a type and the
 * user ids to demote. The ids are collected through addAllUserIds.
 */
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
        /**
         * Null until addAllUserIds runs, and no setter replaces or clears it.
         */
        List<String> userIds;

        public TeamRemoveManagersReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamRemoveManagersReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamRemoveManagersReq setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Creates the list on first use and then appends, so calls with [x] and then [x, y] give
         * [x, x, y] with the repeat kept. Elements are copied in, so later changes to the argument
         * list do not reach the request. A null argument throws NullPointerException.
         */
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
