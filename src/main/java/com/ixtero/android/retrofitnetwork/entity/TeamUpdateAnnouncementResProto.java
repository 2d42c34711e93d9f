package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public final class TeamUpdateAnnouncementResProto {

    private TeamUpdateAnnouncementResProto() {
    }

    public static class TeamUpdateAnnouncementRes implements Serializable {

        int code;
        TeamProto.Team team;

        public int getCode() {
            return code;
        }

        public TeamUpdateAnnouncementRes setCode(int code) {
            this.code = code;
            return this;
        }

        public TeamProto.Team getTeam() {
            return team;
        }

        public TeamUpdateAnnouncementRes setTeam(TeamProto.Team team) {
            this.team = team;
            return this;
        }

        public TeamUpdateAnnouncementRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a TeamUpdateAnnouncementRes; build() gives the same object. */
        public static final class Builder extends TeamUpdateAnnouncementRes {
        }
    }
}
