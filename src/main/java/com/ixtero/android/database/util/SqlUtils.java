package com.ixtero.android.database.util;

/**
 * Escapes a value for use inside a quoted SQL literal ("it's" gives "it''s"); null stays null.
 */
public final class SqlUtils {

    private SqlUtils() {
    }

    public static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
