/*
 * Request body for renaming a team. Chained setters fill the object from newBuilder, each
 * returning the same instance, and build returns it uncopied.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateNameReqProto {

    private TeamUpdateNameReqProto() {
    }

    public static class TeamUpdateNameReq implements Serializable {

        String username;
        String teamId;
        /**
         * Remains 0 unless setType is called.
         */
        int type;
        String name;

        public TeamUpdateNameReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamUpdateNameReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamUpdateNameReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamUpdateNameReq setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Returns this, so a later setName still changes the request that was built.
         */
        public TeamUpdateNameReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateNameReq; build() gives the same object. */
        public static final class Builder extends TeamUpdateNameReq {
        }
    }
}
