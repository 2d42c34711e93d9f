package com.ixtero.android.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * Read marks of the sessions (per account): messages up to the mark count as read. With
 * SDKOptions.sessionReadAck the mark also goes to the server, so the account's other clients see
 * the session as read.
 */
public final class SessionReadManager {

    private SessionReadManager() {
    }

    private static SharedPreferences prefs() {
        String account = SDKGlobal.currAccount();
        return SDKGlobal.getContext().getSharedPreferences("ixtero_read_" + (account == null ? "" : account), Context.MODE_PRIVATE);
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType.getValue() + "/" + sessionId;
    }

    /** The time to acknowledge for the session now: that of its newest message (0 when none). */
    public static long getReadAckTime(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> newest = MessageDao.findMsgsFromOffset(sessionId, sessionType.getValue(), 0, 1);
        return newest.isEmpty() ? 0 : newest.get(0).getTime();
    }

    public static long getReadMark(String sessionId, SessionTypeEnum sessionType) {
        return prefs().getLong(key(sessionId, sessionType), 0);
    }

    /** Marks the session read up to time (a time below 0 does nothing) and tells the server. */
    public static void updateReadAck(String sessionId, SessionTypeEnum sessionType, long time) {
        if (time < 0) {
            return;
        }
        ReadAckHelper.markRead(sessionId, sessionType, time);
        ReadAckHelper.sendAck(sessionId, sessionType, time);
    }

    static void setReadMark(String sessionId, SessionTypeEnum sessionType, long time) {
        if (time > getReadMark(sessionId, sessionType)) {
            prefs().edit().putLong(key(sessionId, sessionType), time).apply();
        }
    }

    public static void removeSession(String sessionId, SessionTypeEnum sessionType) {
        prefs().edit().remove(key(sessionId, sessionType)).apply();
    }
}
