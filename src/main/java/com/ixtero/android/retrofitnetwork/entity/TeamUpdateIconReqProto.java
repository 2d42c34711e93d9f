/*
 * Request body for changing a team's icon URL. newBuilder gives a mutable instance whose setters
 * each write one field and return it, and build returns that very object.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateIconReqProto {

    private TeamUpdateIconReqProto() {
    }

    public static class TeamUpdateIconReq implements Serializable {

        String username;
        String teamId;
        int type;
        /**
         * Passed as given; no URL format is checked here.
         */
        String url;

        public TeamUpdateIconReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamUpdateIconReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamUpdateIconReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamUpdateIconReq setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * No copy is made, so a setter called later still alters this request.
         */
        public TeamUpdateIconReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateIconReq; build() gives the same object. */
        public static final class Builder extends TeamUpdateIconReq {
        }
    }
}
