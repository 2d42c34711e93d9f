/*
 * Reads and deletes rows of the departinfo table through the shared database from DatabaseManager.
 * Each row becomes a department object through IxteRoDepartInfoImpl.fromCursor. The public lookups
 * all go through query, which fixes only the SELECT and the table name.
 */
package com.ixtero.android.departimpl;

import android.database.Cursor;

import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Departments in the local database (table "departinfo").
 */
public final class DepartInfoStore {

    private DepartInfoStore() {
    }

    /**
     * where is appended as SQL text after the table name, so it must bring its own keyword (WHERE,
     * ORDER BY); values go in args and bind in order to the ? marks. The cursor is closed once
     * read, and a null cursor or no rows gives an empty list.
     */
    static List<IxteRoDepartInfo> query(String where, String[] args) {
        List<IxteRoDepartInfo> list = new ArrayList<>();
        Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT * FROM departinfo " + where, args);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(IxteRoDepartInfoImpl.fromCursor(c));
            }
            c.close();
        }
        return list;
    }

    public static IxteRoDepartInfo getDepartInfo(String id) {
        List<IxteRoDepartInfo> list = query("WHERE id=?", new String[]{id});
        // Only the first row is used; no matching row gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The sub-departments of a department, by priority. */
    public static List<IxteRoDepartInfo> getDepartList(String parentId) {
        return query("WHERE pid=? ORDER BY priority ASC", new String[]{parentId});
    }

    public static void deleteByDepartId(String id) {
        DatabaseManager.getInstance().getDatabase().execSql("DELETE FROM departinfo WHERE id=?", new Object[]{id});
    }

    public static void deleteAll() {
        DatabaseManager.getInstance().getDatabase().execSql("DELETE FROM departinfo", new Object[0]);
    }
}
