/*
 * Request to dismiss a team, naming the user, the team id and an int type; setters chain on one
 * object, which build() returns as is.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class DismissTeamReqProto {

    private DismissTeamReqProto() {
    }

    public static class DismissTeamReq implements Serializable {

        String username;
        String teamId;
        /**
         * Stays 0 unless set, since int fields default to zero.
         */
        int type;

        public DismissTeamReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public DismissTeamReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public DismissTeamReq setType(int type) {
            this.type = type;
            return this;
        }

        public DismissTeamReq build() {
            return this;
        }

        /**
         * Each call gives a fresh object, so two requests built side by side share no state.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a DismissTeamReq; build() gives the same object. */
        public static final class Builder extends DismissTeamReq {
        }
    }
}
