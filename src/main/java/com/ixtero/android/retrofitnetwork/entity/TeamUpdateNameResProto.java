package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateNameResProto {

    private TeamUpdateNameResProto() {
    }

    public static class TeamUpdateNameRes implements Serializable {

        int code;
        TeamProto.Team team;

        public int getCode() {
            return code;
        }

        public TeamUpdateNameRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamProto.Team getTeam() {
            return team;
        }

        public TeamUpdateNameRes setTeam(TeamProto.Team team) {
            this.team = team;
            return this;
        }

        public TeamUpdateNameRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateNameRes; build() gives the same object. */
        public static final class Builder extends TeamUpdateNameRes {
        }
    }
}
