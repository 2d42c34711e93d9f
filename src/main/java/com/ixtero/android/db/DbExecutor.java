/*
 * Runs raw queries, inserts and replaces on a given SQLiteDatabase, retrying each call up to three
 * times when the failure message mentions a lock. The retries follow each other immediately, with
 * no wait in between. Any other SQLiteException or exception ends the loop at once after it is
 * logged or printed, leaving the default result: a null cursor passed through DbCursorHelper.wrap
 * for query, and -1 for replace and insert. isLockError is the shared test and is also used by
 * SqliteDbImpl.execSql.
 */
package com.ixtero.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.ixtero.android.log.LogWrapper;

public final class DbExecutor {
    public static final Cursor query(SQLiteDatabase sq, String sql) {
        Cursor cursor = null;
        // retried at most 3 times while the database is locked
        for (int i = 0; i < 3; i++) {
            try {
                cursor = sq.rawQuery(sql, null);
                // Success exits the loop; a failed attempt leaves cursor null.
                break;
            } catch (SQLiteException sqle) {
                sqle.printStackTrace();
                LogWrapper.info("db", "exec sql exception: " + sqle);
                // A failure not caused by a lock would only repeat, so the loop stops.
                if (!isLockError(sqle)) {
                        break;
                } else {
                    LogWrapper.warn("db", "locked");
                    if (cursor != null) {
                        break;
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
                break;
            }
        }
        // Every path goes through DbCursorHelper.wrap, including the one where all three tries
        // failed and cursor is still null.
        return DbCursorHelper.wrap(cursor);
    }

    public static long replace(SQLiteDatabase sq, String table, String nullColumnHack, ContentValues values) {
        // Stays -1 when all three attempts fail or a non-lock error occurs; otherwise it holds the
        // value from SQLiteDatabase.replace.
        long replaced = -1L;
        for (int i = 0; i < 3; i++) {
            try {
                replaced = sq.replace(table, nullColumnHack, values);
                break;
            } catch (SQLiteException sqle) {
                sqle.printStackTrace();
                LogWrapper.info("db", "exec sql exception: " + sqle);
                if (!isLockError(sqle)) {
                        break;
                } else {
                    LogWrapper.warn("db", "locked");
                    if (replaced >= 0) {
                        break;
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
                break;
            }
        }
        return replaced;
    }

    public static final boolean isLockError(SQLiteException sqle) {
        String msg = sqle.getMessage();
        // Plain substring test on the message: "database is locked" matches, while a null or empty
        // message never does.
        return !TextUtils.isEmpty(msg) && msg.contains("lock");
    }

    public static long insert(SQLiteDatabase sq, String table, String nullColumnHack, ContentValues values) {
        // Stays -1 unless an insert call returns normally.
        long id = -1L;
        for (int i = 0; i < 3; i++) {
            try {
                id = sq.insert(table, nullColumnHack, values);
                break;
            } catch (SQLiteException sqle) {
                sqle.printStackTrace();
                LogWrapper.info("db", "exec sql exception: " + sqle);
                if (!isLockError(sqle)) {
                        break;
                } else {
                    LogWrapper.warn("db", "locked");
                    if (id >= 0) {
                        break;
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
                break;
            }
        }
                return id;
    }
}
