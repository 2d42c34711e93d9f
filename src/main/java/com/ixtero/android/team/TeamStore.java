/*
 * Reads teams and members from the local tables team and tuser using WHERE clauses with ?
 * arguments, turning each row into a TeamImpl or TeamMemberImpl. Whole rows are written through
 * TeamWriter. The flag and timetag updates here change single columns and keep the row. values
 * builds a team row with the column names that TeamImpl.fromCursor reads back.
 */
package com.ixtero.android.team;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.db.core.BaseDatabase;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.team.model.Team;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads (and bulk inserts) the teams and team members of the local database.
 */
public final class TeamStore {

    private TeamStore() {
    }

    static BaseDatabase db() {
        return DatabaseManager.getInstance().getDatabase();
    }

    /**
     * where is appended to the SQL text as is, and every caller passes its values only through
     * args. A null cursor gives an empty list, and the cursor is closed after the last row.
     */
    private static List<Team> teams(String where, String[] args) {
        List<Team> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT * FROM team " + where, args);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(TeamImpl.fromCursor(c));
            }
            c.close();
        }
        return list;
    }

    private static List<TeamMember> members(String where, String[] args) {
        List<TeamMember> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT * FROM tuser " + where, args);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(TeamMemberImpl.fromCursor(c));
            }
            c.close();
        }
        return list;
    }

    public static TeamImpl queryTeam(String tid) {
        List<Team> list = teams("WHERE id=?", new String[]{tid});
        // The cast holds because teams builds only TeamImpl objects. With no row, the result is
        // null.
        return list.isEmpty() ? null : (TeamImpl) list.get(0);
    }

    /** The teams the account is in. */
    public static List<Team> queryAllTeams() {
        return teams("WHERE valid_flag=1 AND member_flag=1", new String[0]);
    }

    /**
     * Looks up each id on its own and skips ids that have no row, so the result follows the input
     * order and may be shorter. It does not filter on the flags, so dismissed and left teams are
     * included. A null list gives an empty one.
     */
    public static List<Team> queryTeamsById(List<String> tids) {
        List<Team> list = new ArrayList<>();
        if (tids != null) {
            for (String tid : tids) {
                TeamImpl t = queryTeam(tid);
                if (t != null) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    public static List<Team> queryTeamsByType(TeamTypeEnum type) {
        // The type goes in as its number text; for example, Advanced becomes "1".
        return teams("WHERE valid_flag=1 AND member_flag=1 AND type=?", new String[]{String.valueOf(type.getValue())});
    }

    public static long queryTeamBits(String tid) {
        TeamImpl t = queryTeam(tid);
        // Returns 0 when the team has no row.
        return t == null ? 0 : t.getBits();
    }

    public static TeamMemberImpl queryMember(String tid, String account) {
        List<TeamMember> list = members("WHERE tid=? AND account=?", new String[]{tid, account});
        return list.isEmpty() ? null : (TeamMemberImpl) list.get(0);
    }

    /** The members still in the team, oldest first. */
    public static List<TeamMember> queryMembers(String tid) {
        // Rows with valid 0 stay in the table but are left out here.
        return members("WHERE tid=? AND valid=1 ORDER BY join_time ASC", new String[]{tid});
    }

    public static List<TeamMember> queryMutedMembers(String tid) {
        return members("WHERE tid=? AND valid=1 AND mute=1", new String[]{tid});
    }

    public static void insertTeams(List<Team> teams) {
        for (Team t : teams) {
            // Each Team must be a TeamImpl, otherwise the cast throws ClassCastException. Rows are
            // saved one at a time.
            TeamWriter.saveTeam((TeamImpl) t);
        }
    }

    public static void insertMembers(List<TeamMember> members) {
        TeamWriter.saveMembers(members);
    }

    public static void updateMemberTimetag(String tid, long time) {
        db().execSql("UPDATE team SET member_tt=? WHERE id=?", new Object[]{time, tid});
    }

    /** The account left the team. */
    public static void markTeamQuit(String tid) {
        // The row is kept, so queryTeam still finds it, while queryAllTeams and queryTeamsByType
        // leave it out.
        db().execSql("UPDATE team SET member_flag=0 WHERE id=?", new Object[]{tid});
    }

    /** The team no longer exists on the server. */
    public static void invalidateTeam(String tid) {
        db().execSql("UPDATE team SET valid_flag=0 WHERE id=?", new Object[]{tid});
    }

    static ContentValues values(TeamImpl t) {
        ContentValues v = new ContentValues();
        v.put("id", t.getId());
        // name and creator are written as "" when null, while the other text columns may be stored
        // as null.
        v.put("name", t.getName() == null ? "" : t.getName());
        v.put("creator", t.getCreator() == null ? "" : t.getCreator());
        v.put("type", t.getType().getValue());
        v.put("valid_flag", t.getValidFlag());
        v.put("count", t.getMemberCount());
        v.put("member_tt", t.getMemberTT());
        v.put("introduce", t.getIntroduce());
        v.put("announcement", t.getAnnouncement());
        v.put("timetag", t.getTimetag());
        v.put("extension", t.getExtension());
        v.put("create_time", t.getCreateTime());
        v.put("join_mode", t.getVerifyTypeValue());
        v.put("member_flag", t.getMemberFlag());
        v.put("bits", t.getBits());
        v.put("icon", t.getIcon());
        v.put("be_invite_mode", t.getBeInviteMode());
        v.put("invite_mode", t.getInviteMode());
        v.put("update_tinfo_mode", t.getUpdateMode());
        // Written as 1 or 0 to match the == 1 test in TeamImpl.fromCursor.
        v.put("all_mute", t.isAllMute() ? 1 : 0);
        return v;
    }
}
