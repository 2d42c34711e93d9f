/*
 * Holds a quit-team request made of a user name, a team id and a type. The builder, the setters
 * and build() share one object.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class QuitTeamReqProto {

    private QuitTeamReqProto() {
    }

    public static class QuitTeamReq implements Serializable {

        String username;
        String teamId;
        /**
         * Reads 0 unless setType is called.
         */
        int type;

        public QuitTeamReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public QuitTeamReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public QuitTeamReq setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Returns this, so keeping a reference and calling setters later changes the built request
         * too.
         */
        public QuitTeamReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a QuitTeamReq; build() gives the same object. */
        public static final class Builder extends QuitTeamReq {
        }
    }
}
