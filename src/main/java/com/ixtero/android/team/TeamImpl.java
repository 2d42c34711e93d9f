/*
 * Holds one team's data and builds it from three sources: the team REST proto, numbered property
 * fields, and a row of the local team table. TeamStore reads rows through fromCursor and writes
 * them back using these getters, so a column added in one place needs the other too. The mode
 * settings stay raw ints and become enums only in the getters. isMyTeam combines the two flags.
 */
package com.ixtero.android.team;

import android.database.Cursor;

import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.message.ExtensionCodec;
import com.ixtero.android.retrofitnetwork.entity.TeamProto;
import com.ixtero.android.sdk.team.constant.TeamBeInviteModeEnum;
import com.ixtero.android.sdk.team.constant.TeamInviteModeEnum;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.constant.TeamUpdateModeEnum;
import com.ixtero.android.sdk.team.constant.VerifyTypeEnum;
import com.ixtero.android.sdk.team.model.Team;

import java.util.Map;

/**
 * A team as stored in the table "team". validFlag 0: dismissed; memberFlag 0: the current
 * account left it.
 */
public class TeamImpl implements Team {

    private String id;
    private String name;
    private String icon;
    /**
     * Starts as Normal. fromPropsProto replaces it with its type argument as given.
     */
    private TeamTypeEnum type = TeamTypeEnum.Normal;
    private String announcement;
    private String introduce;
    private String creator;
    private int memberCount;
    private long createTime;
    private String extension;
    /**
     * timetag and memberTT are kept apart because TeamStore.updateMemberTimetag moves only
     * member_tt, which fromCursor reads back into memberTT.
     */
    private long timetag;
    private long memberTT;
    private long bits;
    /**
     * Both flags start at 1, so a team built by fromProps, which sets neither, counts as the
     * account's own team in isMyTeam.
     */
    private int validFlag = 1;
    private int memberFlag = 1;
    private boolean allMute;
    /**
     * The four mode fields hold the stored numbers, and only fromCursor sets them. Teams built
     * from the REST or from props therefore keep 0, which the getters read as Free, Manager,
     * NeedAuth and Manager.
     */
    private int verifyType;
    private int inviteMode;
    private int beInviteMode;
    private int updateMode;

    /** A team from the team REST. */
    public static TeamImpl fromPropsProto(TeamTypeEnum type, TeamProto.Team p) {
        TeamImpl t = new TeamImpl();
        t.id = p.getId();
        t.name = p.getName();
        t.icon = p.getIcon();
        t.type = type;
        t.announcement = p.getAnnouncement();
        t.introduce = p.getIntroduce();
        t.creator = p.getOwner();
        t.memberCount = p.getMemberCount();
        t.createTime = p.getCreateTime();
        t.extension = p.getExtension();
        t.timetag = p.getTimetag();
        // the server's timetag moves with every change of the members too: a newer one makes the kept members stale
        t.memberTT = p.getTimetag();
        t.bits = p.getBits();
        t.allMute = p.isMute();
        // Both flags come from the proto, so a dismissed or left team arrives with isMyTeam false.
        t.validFlag = p.getValid();
        t.memberFlag = p.getMemberFlag();
        return t;
    }

    /** A team from numbered fields (1 id, 3 name, 4 type, 5 creator, 9 member count, 14 introduce, 15 announcement, 18 extension, 20 icon). */
    public static TeamImpl fromProps(MessageProps props) {
        // Fields the props do not carry keep their defaults: createTime and both timetags stay 0,
        // and both flags stay 1. AllMute is field 100 and is set only when its value is exactly 1.
        TeamImpl t = new TeamImpl();
        t.id = props.getString(1);
        t.name = props.getString(3);
        t.type = TeamTypeEnum.typeOfValue(props.getInteger(4));
        t.creator = props.getString(5);
        t.memberCount = props.getInteger(9);
        t.introduce = props.getString(14);
        t.announcement = props.getString(15);
        t.extension = props.getString(18);
        t.icon = props.getString(20);
        t.allMute = props.getInteger(100) == 1;
        return t;
    }

    /**
     * Each column is looked up by name, so getColumnIndexOrThrow throws IllegalArgumentException
     * when the cursor lacks one. The names match those TeamStore.values writes, and the cursor
     * must already be on a row.
     */
    static TeamImpl fromCursor(Cursor c) {
        TeamImpl t = new TeamImpl();
        t.id = c.getString(c.getColumnIndexOrThrow("id"));
        t.name = c.getString(c.getColumnIndexOrThrow("name"));
        t.creator = c.getString(c.getColumnIndexOrThrow("creator"));
        t.type = TeamTypeEnum.typeOfValue(c.getInt(c.getColumnIndexOrThrow("type")));
        t.validFlag = c.getInt(c.getColumnIndexOrThrow("valid_flag"));
        t.memberCount = c.getInt(c.getColumnIndexOrThrow("count"));
        t.memberTT = c.getLong(c.getColumnIndexOrThrow("member_tt"));
        t.introduce = c.getString(c.getColumnIndexOrThrow("introduce"));
        t.announcement = c.getString(c.getColumnIndexOrThrow("announcement"));
        t.timetag = c.getLong(c.getColumnIndexOrThrow("timetag"));
        t.extension = c.getString(c.getColumnIndexOrThrow("extension"));
        t.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
        // The column join_mode holds the verify type number.
        t.verifyType = c.getInt(c.getColumnIndexOrThrow("join_mode"));
        t.memberFlag = c.getInt(c.getColumnIndexOrThrow("member_flag"));
        t.bits = c.getLong(c.getColumnIndexOrThrow("bits"));
        t.icon = c.getString(c.getColumnIndexOrThrow("icon"));
        t.beInviteMode = c.getInt(c.getColumnIndexOrThrow("be_invite_mode"));
        t.inviteMode = c.getInt(c.getColumnIndexOrThrow("invite_mode"));
        t.updateMode = c.getInt(c.getColumnIndexOrThrow("update_tinfo_mode"));
        // all_mute is written as 1 or 0 by TeamStore.values, and any other number reads as not
        // muted.
        t.allMute = c.getInt(c.getColumnIndexOrThrow("all_mute")) == 1;
        return t;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public TeamTypeEnum getType() {
        return type;
    }

    @Override
    public String getAnnouncement() {
        return announcement;
    }

    @Override
    public String getIntroduce() {
        return introduce;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        // Decodes the extension string again on each call; the object keeps only the string.
        return ExtensionCodec.decodeMap(extension);
    }

    @Override
    public VerifyTypeEnum getVerifyType() {
        // An unknown stored number becomes the enum's fallback; for example, verifyType 5 reads as
        // Free.
        return VerifyTypeEnum.typeOfValue(verifyType);
    }

    @Override
    public TeamInviteModeEnum getTeamInviteMode() {
        return TeamInviteModeEnum.typeOfValue(inviteMode);
    }

    @Override
    public TeamBeInviteModeEnum getTeamBeInviteMode() {
        return TeamBeInviteModeEnum.typeOfValue(beInviteMode);
    }

    @Override
    public TeamUpdateModeEnum getTeamUpdateMode() {
        return TeamUpdateModeEnum.typeOfValue(updateMode);
    }

    @Override
    public boolean isMyTeam() {
        // True only when the team is not dismissed and the account has not left it; validFlag 1
        // with memberFlag 0 gives false. TeamStore.queryAllTeams filters rows on the same two
        // columns.
        return validFlag == 1 && memberFlag == 1;
    }

    @Override
    public boolean mute() {
        return allMute;
    }

    public long getTimetag() {
        return timetag;
    }

    public long getMemberTT() {
        return memberTT;
    }

    public void setMemberTT(long memberTT) {
        this.memberTT = memberTT;
    }

    public long getBits() {
        return bits;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
    }

    public int getMemberFlag() {
        return memberFlag;
    }

    public void setMemberFlag(int memberFlag) {
        this.memberFlag = memberFlag;
    }

    /**
     * These package getters expose the raw stored numbers and flag for TeamStore.values, unlike
     * the enum getters of Team.
     */
    boolean isAllMute() {
        return allMute;
    }

    int getInviteMode() {
        return inviteMode;
    }

    int getBeInviteMode() {
        return beInviteMode;
    }

    int getUpdateMode() {
        return updateMode;
    }

    int getVerifyTypeValue() {
        return verifyType;
    }
}
