package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamMuteResProto {

    private TeamMuteResProto() {
    }

    public static class TeamMuteRes implements Serializable {

        int code;
        TeamProto.Team team;

        public int getCode() {
            return code;
        }

        public TeamMuteRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamProto.Team getTeam() {
            return team;
        }

        public TeamMuteRes setTeam(TeamProto.Team team) {
            this.team = team;
            return this;
        }

        public TeamMuteRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamMuteRes; build() gives the same object. */
        public static final class Builder extends TeamMuteRes {
        }
    }
}
