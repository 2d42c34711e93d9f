/*
 * Reads and deletes department memberships in the duser table, where each row links an account to
 * a department id in pid; getDepartId reduces getDepartIds to one numeric id.
 */
package com.ixtero.android.user;

import android.database.Cursor;

import com.ixtero.android.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Which departments each user is in (table "duser").
 */
public final class UserDepartStore {

    private UserDepartStore() {
    }

    public static List<String> getDepartIds(String account) {
        List<String> ids = new ArrayList<>();
        // The query has no ORDER BY, so with several departments the first one used by getDepartId
        // is whichever row the database returns first; no rows gives an empty list.
        Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT pid FROM duser WHERE account=?", new String[]{account});
        if (c != null) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
            c.close();
        }
        return ids;
    }

    /** The user's (first) department as a number, -1 when none is stored or it is not numeric. */
    public static long getDepartId(String account) {
        List<String> ids = getDepartIds(account);
        if (ids.isEmpty()) {
            return -1;
        }
        try {
            // A stored pid of "12" gives 12, while "abc" throws and yields -1.
            return Long.parseLong(ids.get(0));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void deleteByDepartId(String departId) {
        DatabaseManager.getInstance().getDatabase().execSql("DELETE FROM duser WHERE pid=?", new Object[]{departId});
    }

    public static void deleteAll() {
        DatabaseManager.getInstance().getDatabase().execSql("DELETE FROM duser", new Object[0]);
    }
}
