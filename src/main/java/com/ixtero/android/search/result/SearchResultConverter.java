/*
 * Turns a query from SearchQueryBuilder into one record per matching session. It caches the list
 * in SessionCache under the query text, so a repeated query skips the database. Each cursor row
 * gives a session and its match count. The matching message itself is found by scanning a keyword
 * search of the whole history.
 */
package com.ixtero.android.search.result;

import android.database.Cursor;

import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.message.MessageDao;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.search.model.MsgIndexRecord;
import com.ixtero.android.search.SearchQueryBuilder;
import com.ixtero.android.search.SessionCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a search query and makes one MsgIndexRecord per session: the newest matching message and
 * the number of matches.
 */
public final class SearchResultConverter {

    private SearchResultConverter() {
    }

    public static List<MsgIndexRecord> convert(SearchQueryBuilder.Query query, String keyword) {
        // Example: args ["%hi%"] append "[%hi%]" to the SQL, so the same SQL with another keyword
        // gets its own cache entry.
        String key = query.sql + Arrays.toString(query.args);
        List<MsgIndexRecord> cached = SessionCache.getInstance().get(key);
        if (cached != null) {
            return cached;
        }
        List<MsgIndexRecord> records = new ArrayList<>();
        Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery(query.sql, query.args);
        if (c != null) {
            while (c.moveToNext()) {
                String sessionId = c.getString(0);
                SessionTypeEnum type = SessionTypeEnum.typeOfValue(c.getInt(1));
                IMMessage match = null;
                // The limit starts at the session's count plus 50 and doubles until a message of
                // this session turns up. For example, 3 matches first ask for 53 messages, then
                // 106, then 212.
                for (int limit = c.getInt(2) + 50; match == null; limit *= 2) {
                    int seen = 0;
                    for (IMMessage m : MessageDao.searchAllMessageHistory(keyword, null, 0, limit)) {
                        seen++;
                        if (sessionId.equals(m.getSessionId()) && m.getSessionType() == type) {
                            match = m;
                            break;
                        }
                    }
                    // Getting fewer messages than asked means the search returned them all, so a
                    // larger limit cannot find more, and the session is left without a match.
                    if (seen < limit) {
                        break;
                    }
                }
                // A session whose message was not found adds no record.
                if (match != null) {
                    records.add(new MsgIndexRecord(match, keyword, c.getInt(2)));
                }
            }
            c.close();
        }
        // The list is stored even when empty, so a search with no hits is also answered from the
        // cache next time.
        SessionCache.getInstance().put(key, records);
        return records;
    }
}
