/*
 * Holds a team mute request made of the acting user name, a team id, a type and a long bits value,
 * all set by chaining setters on one shared object.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamMuteReqProto {

    private TeamMuteReqProto() {
    }

    public static class TeamMuteReq implements Serializable {

        String username;
        String teamId;
        int type;
        /**
         * A long bit value, matching the long bits that TeamProto.Team exposes. It is stored as
         * given with no masking, and it defaults to 0 when unset.
         */
        long bits;

        public TeamMuteReq setUsername(String username) {
            this.username = username;
            return this;
        }

        public TeamMuteReq setTeamId(String teamId) {
            this.teamId = teamId;
            return this;
        }

        public TeamMuteReq setType(int type) {
            this.type = type;
            return this;
        }

        public TeamMuteReq setBits(long bits) {
            this.bits = bits;
            return this;
        }

        public TeamMuteReq build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamMuteReq; build() gives the same object. */
        public static final class Builder extends TeamMuteReq {
        }
    }
}
