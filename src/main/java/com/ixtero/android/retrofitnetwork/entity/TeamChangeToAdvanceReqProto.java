package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class TeamChangeToAdvanceReqProto implements Serializable {

    String teamId;
    String username;

    public String getTeamId() {
        return teamId;
    }

    public TeamChangeToAdvanceReqProto setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public TeamChangeToAdvanceReqProto setUsername(String username) {
        this.username = username;
        return this;
    }

    public TeamChangeToAdvanceReqProto build() {
        return this;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A Builder is itself a TeamChangeToAdvanceReqProto; build() gives the same object. */
    public static final class Builder extends TeamChangeToAdvanceReqProto {
    }
}
