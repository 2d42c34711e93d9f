package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class FetchTeamInfoResProto {

    private FetchTeamInfoResProto() {
    }

    public static class FetchTeamInfoRes implements Serializable {

        int code;
        TeamProto.Team team;

        public int getCode() {
            return code;
        }

        public FetchTeamInfoRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamProto.Team getTeam() {
            return team;
        }

        public FetchTeamInfoRes setTeam(TeamProto.Team team) {
            this.team = team;
            return this;
        }

        public FetchTeamInfoRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a FetchTeamInfoRes; build() gives the same object. */
        public static final class Builder extends FetchTeamInfoRes {
        }
    }
}
