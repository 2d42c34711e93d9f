/*
 * Describes a team as apps read it: its id, texts, member count, creation time, extension and mode
 * settings as enums. It also tells whether the current account is in the team and whether the
 * whole team is muted. TeamImpl derives getLocalExtension by decoding the same string that
 * getExtension returns. The interface is Serializable, so a team can be written wherever
 * serialization is needed.
 */
package com.ixtero.android.sdk.team.model;

import com.ixtero.android.sdk.team.constant.TeamBeInviteModeEnum;
import com.ixtero.android.sdk.team.constant.TeamInviteModeEnum;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.constant.TeamUpdateModeEnum;
import com.ixtero.android.sdk.team.constant.VerifyTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface Team extends Serializable {

    String getId();

    String getName();

    String getIcon();

    TeamTypeEnum getType();

    String getAnnouncement();

    String getIntroduce();

    String getCreator();

    int getMemberCount();

    long getCreateTime();

    String getExtension();

    Map<String, Object> getLocalExtension();

    VerifyTypeEnum getVerifyType();

    TeamInviteModeEnum getTeamInviteMode();

    TeamBeInviteModeEnum getTeamBeInviteMode();

    TeamUpdateModeEnum getTeamUpdateMode();

    /** Whether the current account is a member. */
    boolean isMyTeam();

    /** Whether the whole team is muted. */
    boolean mute();
}
