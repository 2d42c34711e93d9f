package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateExtensionResProto {

    private TeamUpdateExtensionResProto() {
    }

    public static class TeamUpdateExtensionRes implements Serializable {

        int code;
        TeamProto.Team team;

        public int getCode() {
            return code;
        }

        public TeamUpdateExtensionRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamProto.Team getTeam() {
            return team;
        }

        public TeamUpdateExtensionRes setTeam(TeamProto.Team team) {
            this.team = team;
            return this;
        }

        public TeamUpdateExtensionRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateExtensionRes; build() gives the same object. */
        public static final class Builder extends TeamUpdateExtensionRes {
        }
    }
}
