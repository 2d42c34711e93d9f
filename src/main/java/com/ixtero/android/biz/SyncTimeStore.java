package com.ixtero.android.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtero.android.SDKGlobal;

/**
 * When the team list and each team's members were last fetched (per account), so the next fetch
 * asks only for what changed since.
 */
public final class SyncTimeStore {

    private SyncTimeStore() {
    }

    private static SharedPreferences prefs() {
        String account = SDKGlobal.currAccount();
        return SDKGlobal.getContext().getSharedPreferences("ixtero_sync_" + (account == null ? "" : account), Context.MODE_PRIVATE);
    }

    public static long getTeamListSyncTime() {
        return prefs().getLong("team_list", 0);
    }

    public static void setTeamListSyncTime(long time) {
        prefs().edit().putLong("team_list", time).apply();
    }

    public static long getMemberSyncTime(String tid) {
        return prefs().getLong("members_" + tid, 0);
    }

    public static void setMemberSyncTime(String tid, long time) {
        prefs().edit().putLong("members_" + tid, time).apply();
    }
}
