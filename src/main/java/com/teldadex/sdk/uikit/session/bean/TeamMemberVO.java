/*
 * Implements TeamMember with plain fields, where each getter returns what its matching setter
 * stored, so a member can be put together field by field. The setters for account and extension
 * are named setAcctount and setExtendsion.
 */
package com.teldadex.sdk.uikit.session.bean;

import com.ixtero.android.sdk.team.constant.TeamMemberType;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.util.Map;

/**
 * 群成员的可写副本：点头像 @ 某人、恢复草稿里的 @（帐号 "@" 表示所有人）时使用。
 */
public class TeamMemberVO implements TeamMember {

    private String tid;
    private String account;
    private String name;
    private TeamMemberType type;
    private String teamNick;
    /**
     * Defaults to false, so a member built without setInTeam(true) reports that it is not in the
     * team. mute also defaults to false and joinTime to 0.
     */
    private boolean inTeam;
    private boolean mute;
    private long joinTime;
    private Map<String, Object> extension;

    @Override
    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public String getAccount() {
        return account;
    }

    public void setAcctount(String account) {
        this.account = account;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public TeamMemberType getType() {
        return type;
    }

    public void setType(TeamMemberType type) {
        this.type = type;
    }

    @Override
    public String getTeamNick() {
        return teamNick;
    }

    public void setTeamNick(String teamNick) {
        this.teamNick = teamNick;
    }

    @Override
    public boolean isInTeam() {
        return inTeam;
    }

    public void setInTeam(boolean inTeam) {
        this.inTeam = inTeam;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    @Override
    public Map<String, Object> getExtension() {
        // Returns the same map object that was set, not a copy.
        return extension;
    }

    public void setExtendsion(Map<String, Object> extension) {
        this.extension = extension;
    }
}
