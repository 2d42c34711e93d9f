/*
 * Persists team state through TeamStore.db(). saveTeam and saveMembers write whole rows with
 * replace into the team and tuser tables. The other methods run targeted SQL updates or deletes
 * keyed by team id and account. updateMember and updateTeam take a MessageProps and touch only the
 * columns whose numbered keys are present, so absent fields keep their stored values. removeTeam
 * chains the team-level steps and finally drops the team's session from recent contacts through
 * MsgService.
 */
package com.ixtero.android.team;

import android.content.ContentValues;

import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.team.model.TeamMember;

import java.util.List;

/**
 * Writes teams and team members to the local database.
 */
public final class TeamWriter {

    /** Numbered team fields (TeamFieldEnum values) and their columns. */
    private static final int[] TEAM_KEYS = {3, 4, 14, 15, 16, 18, 20, 21, 22, 23, 24, 100};
    /**
     * Holds the column for each key at the same index. updateTeam pairs the two arrays by
     * position, so key 3 goes to name and key 100 goes to all_mute, and both arrays must keep the
     * same length and order.
     */
    private static final String[] TEAM_COLUMNS = {"name", "type", "introduce", "announcement", "join_mode", "extension", "icon",
            "invite_mode", "be_invite_mode", "update_tinfo_mode", "update_custom_mode", "all_mute"};

    private TeamWriter() {
    }

    public static void saveTeam(TeamImpl team) {
        TeamStore.db().replace("team", TeamStore.values(team));
    }

    public static void saveMembers(List<TeamMember> members) {
        for (TeamMember m : members) {
            // Each element must be a TeamMemberImpl, or the cast throws ClassCastException; one
            // row is replaced per member, so an empty list writes nothing.
            TeamMemberImpl tm = (TeamMemberImpl) m;
            ContentValues v = new ContentValues();
            v.put("tid", tm.getTid());
            v.put("account", tm.getAccount());
            v.put("type", tm.getType().getValue());
            v.put("nick", tm.getTeamNick());
            v.put("bits", tm.getBits());
            v.put("join_time", tm.getJoinTime());
            v.put("valid", tm.getValid());
            v.put("custom", tm.getCustom());
            v.put("mute", tm.isMute() ? 1 : 0);
            v.put("kind_type", tm.getKindType().getValue());
            TeamStore.db().replace("tuser", v);
        }
    }

    public static void clearMembers(String tid) {
        TeamStore.db().execSql("DELETE FROM tuser WHERE tid=?", new Object[]{tid});
    }

    /** The accounts left the team (kept, marked not valid). */
    public static void removeMembers(String tid, List<String> accounts) {
        for (String account : accounts) {
            // Runs one UPDATE per account; rows stay in tuser with valid set to 0, and an account
            // with no row simply matches nothing.
            TeamStore.db().execSql("UPDATE tuser SET valid=0 WHERE tid=? AND account=?", new Object[]{tid, account});
        }
    }

    /**
     * The team is gone for this account: dismissed (validFlag 0) or left (memberFlag 0), and its
     * session leaves the recent contacts; with clearMembers its member list is dropped too.
     */
    public static void removeTeam(String tid, boolean dismissed, boolean clearMembers) {
        // Only a dismissed team is invalidated, but markTeamQuit runs in both cases, so a
        // dismissed team is also marked quit.
        if (dismissed) {
            TeamStore.invalidateTeam(tid);
        }
        TeamStore.markTeamQuit(tid);
        if (clearMembers) {
            clearMembers(tid);
        }
        UcSTARSDKClient.getService(MsgService.class).deleteRecentContact2(tid, SessionTypeEnum.Team);
    }

    public static void setMemberMute(String tid, String account, boolean mute) {
        TeamStore.db().execSql("UPDATE tuser SET mute=? WHERE tid=? AND account=?", new Object[]{mute ? 1 : 0, tid, account});
    }

    /** Member fields: 1 team id, 3 account, 5 nick, 7 bits. */
    public static void updateMember(MessageProps props) {
        String tid = props.getString(1);
        String account = props.getString(3);
        // Each field is written by its own statement only when present, so a props with neither
        // key 5 nor key 7 changes nothing.
        if (props.has(5)) {
            TeamStore.db().execSql("UPDATE tuser SET nick=? WHERE tid=? AND account=?", new Object[]{props.getString(5), tid, account});
        }
        if (props.has(7)) {
            TeamStore.db().execSql("UPDATE tuser SET bits=? WHERE tid=? AND account=?", new Object[]{props.getLong(7), tid, account});
        }
    }

    /** Team fields as numbered by TeamFieldEnum. */
    public static void updateTeam(String tid, MessageProps props) {
        for (int i = 0; i < TEAM_KEYS.length; i++) {
            if (props.has(TEAM_KEYS[i])) {
                // The column name comes from the fixed TEAM_COLUMNS array, while the value and the
                // team id are bound as parameters.
                TeamStore.db().execSql("UPDATE team SET " + TEAM_COLUMNS[i] + "=? WHERE id=?", new Object[]{props.getString(TEAM_KEYS[i]), tid});
            }
        }
    }
}
