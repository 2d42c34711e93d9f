package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateIntroduceResProto {

    private TeamUpdateIntroduceResProto() {
    }

    public static class TeamUpdateIntroduceRes implements Serializable {

        int code;
        TeamProto.Team team;

        public int getCode() {
            return code;
        }

        public TeamUpdateIntroduceRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamProto.Team getTeam() {
            return team;
        }

        public TeamUpdateIntroduceRes setTeam(TeamProto.Team team) {
            this.team = team;
            return this;
        }

        public TeamUpdateIntroduceRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateIntroduceRes; build() gives the same object. */
        public static final class Builder extends TeamUpdateIntroduceRes {
        }
    }
}
