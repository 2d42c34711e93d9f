/*
 * Keeps per-account counters and switches in a preferences file whose name carries the current
 * account. Switching the login therefore switches the file these methods see. The access token is
 * the exception: it comes from the SDK-wide settings.
 */
package com.ixtero.android.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.SDKSharedPreferences;

/**
 * Per-account sync state: the access token for REST headers, the last local clear of the chat
 * history, the department update time, the last message sync and the multiport push switch.
 */
public final class BizConfig {

    private BizConfig() {
    }

    private static SharedPreferences prefs() {
        String account = SDKGlobal.currAccount();
        // The file is resolved on every call. With no login the account part is empty, so all such
        // calls share the single "ixtero_biz_" file.
        return SDKGlobal.getContext().getSharedPreferences("ixtero_biz_" + (account == null ? "" : account), Context.MODE_PRIVATE);
    }

    public static String getToken() {
        // The token is not stored per account; it is the one saved by the last auth grant.
        return SDKSharedPreferences.getInstance().getAccessToken();
    }

    public static long getClearTime() {
        return prefs().getLong("clear_time", 0);
    }

    public static void setClearTime(long time) {
        prefs().edit().putLong("clear_time", time).apply();
    }

    public static long getDepartUpdateTime() {
        return prefs().getLong("depart_update_time", 0);
    }

    public static void setDepartUpdateTime(long time) {
        prefs().edit().putLong("depart_update_time", time).apply();
    }

    public static long getLastSyncTime() {
        return prefs().getLong("last_sync_time", 0);
    }

    public static void setLastSyncTime(long time) {
        prefs().edit().putLong("last_sync_time", time).apply();
    }

    public static boolean isMultiportPushOpen() {
        // Stays on until the account turns it off.
        return prefs().getBoolean("multiport_push", true);
    }

    public static void setMultiportPushOpen(boolean open) {
        prefs().edit().putBoolean("multiport_push", open).apply();
    }
}
