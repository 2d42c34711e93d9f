package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class FetchTeamsResProto {

    private FetchTeamsResProto() {
    }

    public static class FetchTeamsRes implements Serializable {

        int code;
        List<TeamProto.Team> teams;

        public int getCode() {
            return code;
        }

        public FetchTeamsRes setCode(int code) {
            this.code = code;
            return this;
        }

        public List<TeamProto.Team> getTeams() {
            return teams;
        }

        public FetchTeamsRes setTeams(List<TeamProto.Team> teams) {
            this.teams = teams;
            return this;
        }

        public List<TeamProto.Team> getTeamsList() {
            return teams == null ? new ArrayList<TeamProto.Team>() : teams;
        }

        public int getTeamsCount() {
            return teams == null ? 0 : teams.size();
        }

        public TeamProto.Team getTeams(int index) {
            return teams.get(index);
        }

        public FetchTeamsRes addTeams(TeamProto.Team value) {
            if (teams == null) {
                teams = new ArrayList<>();
            }
            teams.add(value);
            return this;
        }

        public FetchTeamsRes addAllTeams(List<TeamProto.Team> values) {
            if (teams == null) {
                teams = new ArrayList<>();
            }
            teams.addAll(values);
            return this;
        }

        public FetchTeamsRes build() {
            return this;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /** A Builder is itself a FetchTeamsRes; build() gives the same object. */
        public static final class Builder extends FetchTeamsRes {
        }
    }
}
