/*
 * Holds a team id and a user name set by chaining setters. Unlike most request types here, it has
 * no builder or build().
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;

public class TeamChangeToAdvanceReqProto implements Serializable {

    String teamId;
    String username;

    public TeamChangeToAdvanceReqProto setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamChangeToAdvanceReqProto setUsername(String username) {
        this.username = username;
        return this;
    }
}
