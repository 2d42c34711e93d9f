package com.teldadex.sdk.uikit.team.model;

import com.ixtero.android.sdk.team.model.TeamMember;
import com.teldadex.sdk.uikit.session.bean.TeamMemberVO;

/**
 * "选择提醒的人"列表里的一项：某个群成员，或（只设了群 id 时）"所有人"（帐号 "@"）。
 */
public class TeamMemberUI extends TeamMemberVO {

    public static final String AIT_ALL = "@";

    /** 设为该群的"所有人"项。 */
    public void setTeamId(String teamId) {
        setTid(teamId);
        setAcctount(AIT_ALL);
        setTeamNick("所有人");
        setInTeam(true);
    }

    static TeamMemberUI of(TeamMember member) {
        TeamMemberUI ui = new TeamMemberUI();
        ui.setTid(member.getTid());
        ui.setAcctount(member.getAccount());
        ui.setName(member.getName());
        ui.setType(member.getType());
        ui.setTeamNick(member.getTeamNick());
        ui.setInTeam(member.isInTeam());
        ui.setMute(member.isMute());
        ui.setJoinTime(member.getJoinTime());
        ui.setExtendsion(member.getExtension());
        return ui;
    }

    public static TeamMemberUI from(TeamMember member) {
        return member instanceof TeamMemberUI ? (TeamMemberUI) member : of(member);
    }
}
