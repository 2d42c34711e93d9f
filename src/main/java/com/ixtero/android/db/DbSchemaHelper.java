package com.ixtero.android.db;

import android.database.sqlite.SQLiteDatabase;

import com.ixtero.android.db.core.DbTableInfo;

/**
 * Creates the tables at a schema version, or upgrades them from an older one.
 */
final class DbSchemaHelper {

    private final DbTableInfo[] tables;

    DbSchemaHelper(DbTableInfo[] tables) {
        this.tables = tables;
    }

    /** Each table gets the newest of its versions not above the target. */
    void create(SQLiteDatabase db, int version) {
        for (DbTableInfo table : tables) {
            DbTableInfo.VersionedSchema chosen = null;
            for (DbTableInfo.VersionedSchema s : table.getVersions()) {
                if (s.getVersion() <= version && (chosen == null || s.getVersion() > chosen.getVersion())) {
                    chosen = s;
                }
            }
            if (chosen != null) {
                exec(db, chosen.createSql());
            }
        }
    }

    /** Tables that did not exist at the old version are created; the others run their upgrades. */
    void upgrade(SQLiteDatabase db, int from, int to) {
        for (DbTableInfo table : tables) {
            boolean existed = false;
            for (DbTableInfo.VersionedSchema s : table.getVersions()) {
                if (s.getVersion() <= from) {
                    existed = true;
                }
            }
            DbTableInfo.VersionedSchema newest = null;
            for (DbTableInfo.VersionedSchema s : table.getVersions()) {
                if (s.getVersion() <= to && (newest == null || s.getVersion() > newest.getVersion())) {
                    newest = s;
                }
            }
            if (!existed) {
                if (newest != null) {
                    exec(db, newest.createSql());
                }
                continue;
            }
            for (DbTableInfo.VersionedSchema s : table.getVersions()) {
                if (s.getVersion() > from && s.getVersion() <= to) {
                    exec(db, s.upgradeSql());
                }
            }
        }
    }

    private static void exec(SQLiteDatabase db, String[] sqls) {
        if (sqls == null) {
            return;
        }
        for (String sql : sqls) {
            db.execSQL(sql);
        }
    }
}
