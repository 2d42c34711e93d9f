package com.ixtero.android.search;

import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

/**
 * Full-text searches over the message history, as a query with ? placeholders.
 */
public final class SearchQueryBuilder {

    /** The SQL and its values. */
    public static final class Query {
        public final String sql;
        public final String[] args;

        Query(String sql, String[] args) {
            this.sql = sql;
            this.args = args;
        }
    }

    private SearchQueryBuilder() {
    }

    /** Per session: how many messages contain the keyword and the newest of them, newest sessions first. */
    public static Query build(String keyword, int limit) {
        return new Query("SELECT id, sessiontype, count(*) AS cnt, max(time) AS t FROM msghistory WHERE content LIKE ?"
                + " GROUP BY id, sessiontype ORDER BY t DESC LIMIT " + Math.max(limit, 1), new String[]{"%" + keyword + "%"});
    }

    /** The same for one session. */
    public static Query build(SessionTypeEnum sessionType, String sessionId, String keyword) {
        return new Query("SELECT id, sessiontype, count(*) AS cnt, max(time) AS t FROM msghistory WHERE content LIKE ? AND id=? AND sessiontype=?"
                + " GROUP BY id, sessiontype", new String[]{"%" + keyword + "%", sessionId, String.valueOf(sessionType.getValue())});
    }
}
