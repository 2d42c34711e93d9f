/*
 * Puts a DbBase engine behind one API. Once the engine has opened the file, it also opens a second
 * raw SQLiteDatabase handle for statements with ? parameters. Plain SQL, inserts, replaces and
 * transactions go to the engine; the parameterized pair goes to the second handle, and close()
 * shuts both.
 */
package com.ixtero.android.db.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtero.android.log.LogWrapper;

/**
 * A database file opened through a DbBase engine (which creates and upgrades its tables), plus a
 * handle for statements that take their values as parameters.
 */
public class BaseDatabase {

    private final DbBase db;
    private SQLiteDatabase params;

    public BaseDatabase(DbBase db) {
        this.db = db;
    }

    protected boolean open(Context context, String fileName, String name, DbTableInfo[] tables, int schemaVersion) {
        boolean ok = db.open(context, fileName, name, tables, schemaVersion);
        // The parameter handle is opened only after the engine succeeded, e.g. fileName "ixtero/_"
        // gives <dataDir>/ixtero/_.
        if (ok) {
            params = SQLiteDatabase.openOrCreateDatabase(context.getApplicationInfo().dataDir + "/" + fileName, null);
        }
        return ok;
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
        // Nulled after closing so later parameterized calls fail into their catch instead of using
        // a closed handle.
        if (params != null) {
            params.close();
            params = null;
        }
    }

    public void execSql(String sql) {
        db.execSql(sql);
    }

    public void execSQL(String sql) {
        db.execSql(sql);
    }

    public Cursor rawQuery(String sql) {
        return db.query(sql);
    }

    /** A statement with ? placeholders and its values. */
    public void execSql(String sql, Object[] args) {
        // Before a successful open or after close, params is null; the exception is caught and
        // logged, so the statement is dropped without reaching the caller.
        try {
            params.execSQL(sql, args);
        } catch (Exception e) {
            LogWrapper.err("db", "exec failed: " + e);
        }
    }

    /** A query with ? placeholders and its values. */
    public Cursor rawQuery(String sql, String[] args) {
        try {
            return params.rawQuery(sql, args);
        } catch (Exception e) {
            LogWrapper.err("db", "query failed: " + e);
            return null;
        }
    }

    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public long replace(String table, ContentValues values) {
        return db.replace(table, null, values);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
