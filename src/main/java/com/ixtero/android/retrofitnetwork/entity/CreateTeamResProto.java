package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.Map;

public final class CreateTeamResProto {

    private CreateTeamResProto() {
    }

    public static class CreateTeamRes implements Serializable {

        int code;
        Map<String, Object> infos;
        TeamProto.Team team;

        public int getCode() {
            return code;
        }

        public CreateTeamRes setCode(int code) {
            this.code = code;
            return this;
        }

        public Map<String, Object> getInfos() {
            return infos;
        }

        public CreateTeamRes setInfos(Map<String, Object> infos) {
            this.infos = infos;
            return this;
        }

        public TeamProto.Team getTeam() {
            return team;
        }

        public CreateTeamRes setTeam(TeamProto.Team team) {
            this.team = team;
            return this;
        }

        public CreateTeamRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a CreateTeamRes; build() gives the same object. */
        public static final class Builder extends CreateTeamRes {
        }
    }
}
