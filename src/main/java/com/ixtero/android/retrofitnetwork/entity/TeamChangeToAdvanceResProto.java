package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class TeamChangeToAdvanceResProto implements Serializable {

    int code;
    TeamProto.Team team;

    public int getCode() {
        return code;
    }

    public TeamChangeToAdvanceResProto setCode(int code) {
        this.code = code;
        return this;
    }

    public TeamProto.Team getTeam() {
        return team;
    }

    public TeamChangeToAdvanceResProto setTeam(TeamProto.Team team) {
        this.team = team;
        return this;
    }

    public TeamChangeToAdvanceResProto build() {
        return this;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A Builder is itself a TeamChangeToAdvanceResProto; build() gives the same object. */
    public static final class Builder extends TeamChangeToAdvanceResProto {
    }
}
