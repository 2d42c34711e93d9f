/*
 * Holds one member of a team, built either from a REST member proto or, through fromCursor, from a
 * row of the member table that TeamStore reads. The valid and mute numbers become booleans in the
 * getters. custom is the raw extension string and is decoded only on request.
 */
package com.ixtero.android.team;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixtero.android.message.ExtensionCodec;
import com.ixtero.android.retrofitnetwork.entity.TeamUserProto;
import com.ixtero.android.sdk.team.constant.MemberKindType;
import com.ixtero.android.sdk.team.constant.TeamMemberType;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.util.Map;

/**
 * A team member as stored in the table "tuser" (a user, or a department added as a whole).
 */
public class TeamMemberImpl implements TeamMember {

    private String tid;
    private String account;
    private TeamMemberType type = TeamMemberType.Normal;
    /**
     * Starts empty, so getName falls back to the account. fromProto and fromCursor may overwrite
     * it with null, which getName treats the same way.
     */
    private String teamNick = "";
    private long bits;
    private long joinTime;
    /**
     * 1 means the member is still in the team, and TeamStore's member queries use the same valid=1
     * test.
     */
    private int valid = 1;
    private String custom;
    private boolean mute;
    private MemberKindType kindType = MemberKindType.User;

    /** A member from the team REST. */
    public static TeamMemberImpl fromProto(String tid, TeamUserProto.TeamUser u) {
        TeamMemberImpl m = new TeamMemberImpl();
        m.tid = tid;
        // A proto without a user gives a null account rather than throwing.
        m.account = u.getUser() == null ? null : u.getUser().getUsername();
        m.type = TeamMemberType.typeOfValue(u.getType());
        m.teamNick = u.getTeamNick();
        m.bits = u.getBits();
        m.joinTime = u.getJoinTime();
        m.valid = u.getValid();
        m.custom = u.getCustom();
        m.mute = u.isMute();
        // Any kind number other than 0 or 1 becomes User.
        m.kindType = MemberKindType.typeOfValue(u.getKindType());
        return m;
    }

    /**
     * The cursor must be on a row that has every named column; otherwise getColumnIndexOrThrow
     * throws IllegalArgumentException.
     */
    static TeamMemberImpl fromCursor(Cursor c) {
        TeamMemberImpl m = new TeamMemberImpl();
        m.tid = c.getString(c.getColumnIndexOrThrow("tid"));
        m.account = c.getString(c.getColumnIndexOrThrow("account"));
        m.type = TeamMemberType.typeOfValue(c.getInt(c.getColumnIndexOrThrow("type")));
        m.teamNick = c.getString(c.getColumnIndexOrThrow("nick"));
        m.bits = c.getLong(c.getColumnIndexOrThrow("bits"));
        m.joinTime = c.getLong(c.getColumnIndexOrThrow("join_time"));
        m.valid = c.getInt(c.getColumnIndexOrThrow("valid"));
        m.custom = c.getString(c.getColumnIndexOrThrow("custom"));
        // mute is stored as 1 or 0, and any other number reads as not muted.
        m.mute = c.getInt(c.getColumnIndexOrThrow("mute")) == 1;
        m.kindType = MemberKindType.typeOfValue(c.getInt(c.getColumnIndexOrThrow("kind_type")));
        return m;
    }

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

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String getName() {
        // Example: nick "" with account "u1" gives "u1", while nick "lead" gives "lead".
        return TextUtils.isEmpty(teamNick) ? account : teamNick;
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

    public long getBits() {
        return bits;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    @Override
    public boolean isInTeam() {
        return valid == 1;
    }

    public String getCustom() {
        return custom;
    }

    @Override
    public Map<String, Object> getExtension() {
        // Decodes custom on each call; the object keeps only the string.
        return ExtensionCodec.decodeMap(custom);
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    public MemberKindType getKindType() {
        return kindType;
    }

    public void setKindType(MemberKindType kindType) {
        this.kindType = kindType;
    }
}
