/*
 * Asks to add managers to a team, given the acting user name, the team id, a type and the user ids
 * to promote.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class TeamAddManagersReqProto {

    private TeamAddManagersReqProto() {
    }

    public static class TeamAddManagersReq implements Serializable {

        String username;
        String teamId;
        int type;
        /**
         * Null until addAllUserIds first runs, and no setter replaces it.
         */
        List<String> userIds;

        public TeamAddManagersReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamAddManagersReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamAddManagersReq setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Creates the list on the first call and appends on each later one, so calls with [a] and
         * then [b] give [a, b], and repeated ids are kept twice. The caller's elements are copied
         * in, and a null argument makes addAll throw NullPointerException.
         */
        public TeamAddManagersReq addAllUserIds(List<String> values) {
            if (userIds == null) {
                userIds = new ArrayList<>();
            }
            userIds.addAll(values);
            return this;
        }

        public TeamAddManagersReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamAddManagersReq; build() gives the same object. */
        public static final class Builder extends TeamAddManagersReq {
        }
    }
}
