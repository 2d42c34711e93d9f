package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateIconResProto {

    private TeamUpdateIconResProto() {
    }

    public static class TeamUpdateIconRes implements Serializable {

        int code;
        TeamProto.Team team;

        public int getCode() {
            return code;
        }

        public TeamUpdateIconRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamProto.Team getTeam() {
            return team;
        }

        public TeamUpdateIconRes setTeam(TeamProto.Team team) {
            this.team = team;
            return this;
        }

        public TeamUpdateIconRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateIconRes; build() gives the same object. */
        public static final class Builder extends TeamUpdateIconRes {
        }
    }
}
