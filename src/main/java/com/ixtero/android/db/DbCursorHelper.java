package com.ixtero.android.db;

import android.database.Cursor;

/**
 * Hands query cursors out; a null cursor stays null (callers check it).
 */
final class DbCursorHelper {

    private DbCursorHelper() {
    }

    static Cursor wrap(Cursor cursor) {
        return cursor;
    }
}
