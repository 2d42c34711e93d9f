package com.ixtero.android.sdk.team.model;

import com.ixtero.android.sdk.team.constant.TeamMemberType;

import java.io.Serializable;
import java.util.Map;

public interface TeamMember extends Serializable {

    String getTid();

    String getAccount();

    /** The member's display name: the team nick, else the account. */
    String getName();

    TeamMemberType getType();

    String getTeamNick();

    boolean isInTeam();

    boolean isMute();

    long getJoinTime();

    Map<String, Object> getExtension();
}
