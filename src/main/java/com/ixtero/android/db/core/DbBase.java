/*
 * Declares the operations BaseDatabase forwards to an engine: open with table definitions and a
 * schema version, close, raw SQL, queries, row writes and transaction control.
 */
package com.ixtero.android.db.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * A database engine under BaseDatabase (SqliteDbImpl is the plain SQLite one).
 */
public abstract class DbBase {

    /**
     * Returns whether the file opened; BaseDatabase opens its parameter handle only on true.
     */
    public abstract boolean open(Context context, String fileName, String name, DbTableInfo[] tables, int schemaVersion);

    public abstract boolean isOpen();

    public abstract void close();

    public abstract void execSql(String sql);

    public abstract Cursor query(String sql);

    /**
     * BaseDatabase always passes null for nullColumnHack.
     */
    public abstract long insert(String table, String nullColumnHack, ContentValues values);

    public abstract long replace(String table, String nullColumnHack, ContentValues values);

    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();
}
