/*
 * Persists two things in a private SharedPreferences file, scoped to the app key and account:
 * which server message ids have been handled, and when the last sync ran. Every write opens an
 * editor and calls commit, which writes synchronously, so a mark is visible to isProcessed as soon
 * as the call returns. The sync time sits in the same file as the id flags, under its own fixed
 * key.
 */
package com.teldadex.sdk.uikit.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtero.android.SDKGlobal;

import java.util.List;

public class ProcessedMessageStore {
    private static final String KEY_LAST_SYNC_TIME = "KEY_LAST_SYNC_TIME";

    public static void saveLastSyncTime(long time) {
        putLongValue(KEY_LAST_SYNC_TIME, time);
    }

    public static void markProcessed(String idServer) {
        putFlag(idServer, true);
    }

    /**
     * Same effect as markProcessed, with the flag write done inline.
     */
    public static void markProcessedNow(String idServer) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(idServer, true);
        editor.commit();
    }

    public static long getLastSyncTime() {
        // Returns 0 when no sync time has been saved yet.
        return getLongValue(KEY_LAST_SYNC_TIME, 0L);
    }

    private static void putLongValue(String key, long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * All ids go into one editor and one commit, so a whole list costs a single disk write. An
     * empty list commits nothing new.
     */
    public static void markAllProcessed(List<String> idServers) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String idServer : idServers) {
            editor.putBoolean(idServer, true);
        }
        editor.commit();
    }

    /**
     * The file name is rebuilt on every call from the current app key and account. After an
     * account switch, reads and writes therefore land in a different file.
     */
    static SharedPreferences getPreferences() {
        String preferencesName = "Message_Processed_" + SDKGlobal.getAppKey() + "_" + SDKGlobal.currAccount();
        return SDKGlobal.getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    /**
     * Only the presence of the key is checked, so the stored boolean value never matters.
     */
    public static boolean isProcessed(String idServer) {
        return getPreferences().contains(idServer);
    }

    private static void putFlag(String key, boolean flag) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    private static long getLongValue(String key, long def) {
        return getPreferences().getLong(key, def);
    }
}
