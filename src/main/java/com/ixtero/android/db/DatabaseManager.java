package com.ixtero.android.db;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.db.core.BaseDatabase;

/**
 * The logged-in account's database (<data dir>/<account>/ixtero_cache.db): the cache tables of
 * CacheDatabase (teams, members, users, departments, ...) plus the message history and the recent
 * contacts. Opened for the current account at first use; another account gets its own file.
 */
public final class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private static final String[] MESSAGE_TABLES = {
            "CREATE TABLE IF NOT EXISTS msghistory(messageid INTEGER PRIMARY KEY AUTOINCREMENT, uuid Varchar(64) UNIQUE, serverid Integer DEFAULT 0, id Varchar(64), sessiontype Integer, fromid Varchar(64), fromclienttype Integer DEFAULT 0, msgtype Integer, time Integer, status Integer, status2 Integer DEFAULT 0, direct Integer, content TEXT, attach TEXT, remoteext TEXT, localext TEXT, pushcontent TEXT, payload TEXT, config TEXT)",
            "CREATE INDEX IF NOT EXISTS msghistory_session_index on msghistory(id, sessiontype, time)",
            "CREATE TABLE IF NOT EXISTS lstmsg(uid Varchar(64), sessiontype Integer, messageId Varchar(64), fromuid Varchar(64), msgtype Integer, msgstatus Integer, unreadnum Integer DEFAULT 0, content TEXT, attach TEXT, time Integer, tag Integer DEFAULT 0, extension TEXT, PRIMARY KEY(uid, sessiontype))",
    };

    private BaseDatabase database;
    private String account;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return database != null && database.isOpen() && account != null && account.equals(SDKGlobal.currAccount());
    }

    public synchronized BaseDatabase getDatabase() {
        String current = SDKGlobal.currAccount();
        if (database == null || current != null && !current.equals(account)) {
            if (database != null) {
                database.close();
            }
            account = current == null ? "" : current;
            database = new CacheDatabase(SDKGlobal.getContext(), "ixtero/" + (account.isEmpty() ? "_" : account), account, new SqliteDbImpl());
            for (String sql : MESSAGE_TABLES) {
                database.execSql(sql);
            }
        }
        return database;
    }

    /** Closes the database (e.g. on logout or an SDK restart); the next use opens it again. */
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
            account = null;
        }
    }
}
