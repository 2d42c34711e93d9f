/*
 * Adapts a Team into a ContactInfo of type 2, using the team id as the contact id, and also as the
 * display name when the team has no name.
 */
package com.teldadex.sdk.uikit.contacts.core.model;

import android.text.TextUtils;

import com.ixtero.android.sdk.team.model.Team;

/**
 * 群（联系类型 2）。
 */
public class TeamContact implements ContactInfo {

    private final Team team;

    public TeamContact(Team team) {
        this.team = team;
    }

    public Team getTeam() {
        return team;
    }

    @Override
    public String getContactId() {
        return team.getId();
    }

    @Override
    public int getContactType() {
        return 2;
    }

    @Override
    public String getDisplayName() {
        return TextUtils.isEmpty(team.getName()) ? team.getId() : team.getName();
    }
}
