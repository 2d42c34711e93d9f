/*
 * Stores and queries chat messages and recent-contact rows in the database held by
 * DatabaseManager, using raw SQL with bound arguments. Messages are written through values and
 * read back through fromCursor, whose column positions must follow COLUMNS; recent contacts use
 * RECENT_COLUMNS and recentFromCursor in the same way. Message rows are matched by uuid for update
 * and delete, while paging uses the database-assigned messageid and the time column. Each query
 * opens a cursor, copies every row into new objects and closes it. Every method is static, and no
 * state is kept between calls.
 */
package com.ixtero.android.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.db.core.BaseDatabase;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.QueryDirectionEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message history (msghistory) and recent contacts (lstmsg) of the logged-in account.
 */
public final class MessageDao {

    /**
     * The column order here fixes the cursor indexes used in fromCursor: messageid is index 0 and
     * config is index 18, so adding or moving a column means changing both places.
     */
    private static final String COLUMNS = "messageid, uuid, serverid, id, sessiontype, fromid, fromclienttype, msgtype, time, status, status2, direct, content, attach, remoteext, localext, pushcontent, payload, config";

    private MessageDao() {
    }

    private static BaseDatabase db() {
        // The database is looked up on every call rather than cached, so each operation uses
        // whichever database DatabaseManager holds at that moment.
        return DatabaseManager.getInstance().getDatabase();
    }

    private static List<IMMessage> queryMessages(String where, String[] args) {
        List<IMMessage> list = new ArrayList<>();
        // The where argument carries the whole tail of the statement, including ORDER BY and
        // LIMIT. The message values are bound through args, and only the LIMIT numbers are written
        // into the text.
        Cursor c = db().rawQuery("SELECT " + COLUMNS + " FROM msghistory " + where, args);
        // A null cursor yields an empty list; otherwise the cursor is closed once all rows are
        // copied.
        if (c != null) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
            c.close();
        }
        return list;
    }

    private static IMMessageImpl fromCursor(Cursor c) {
        IMMessageImpl m = new IMMessageImpl();
        m.setMsgId(c.getLong(0));
        m.setUuid(c.getString(1));
        m.setServerid(c.getLong(2));
        m.setSessionId(c.getString(3));
        m.setSessiontype(SessionTypeEnum.typeOfValue(c.getInt(4)));
        m.setFromAccount(c.getString(5));
        m.setFromClientType(c.getInt(6));
        // msgtype is set before the attach text at index 13 because setAttachment(String) picks
        // the attachment class from it. In the other order, every attachment would be parsed as
        // the default text type, through the custom parser or FlutterAttachment.
        m.setMsgtype(c.getInt(7));
        m.setTime(c.getLong(8));
        // Enum codes are mapped back through typeOfValue from the ints that values wrote.
        m.setStatus(MsgStatusEnum.typeOfValue(c.getInt(9)));
        m.setAttachStatus(AttachStatusEnum.typeOfValue(c.getInt(10)));
        m.setDirect(MsgDirectionEnum.typeOfValue(c.getInt(11)));
        m.setContent(c.getString(12));
        m.setAttachment(c.getString(13));
        m.setRemoteext(c.getString(14));
        m.setLocalext(c.getString(15));
        m.setPushContent(c.getString(16));
        m.setPayload(c.getString(17));
        m.setConfig(configFromJson(c.getString(18)));
        return m;
    }

    private static String configToJson(CustomMessageConfig config) {
        // A missing config is stored as NULL, and configFromJson turns NULL back into null.
        if (config == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(CustomMessageConfig.KEY_ENABLE_HISTORY, config.enableHistory);
            json.put(CustomMessageConfig.KEY_ENABLE_ROAMING, config.enableRoaming);
            json.put(CustomMessageConfig.KEY_ENABLE_SELF_SYNC, config.enableSelfSync);
            json.put(CustomMessageConfig.KEY_ENABLE_PUSH, config.enablePush);
            json.put(CustomMessageConfig.KEY_ENABLE_PUSH_NICK, config.enablePushNick);
            json.put(CustomMessageConfig.KEY_ENABLE_UNREAD_COUNT, config.enableUnreadCount);
            json.put(CustomMessageConfig.KEY_ENABLE_ROUTE, config.enableRoute);
            json.put(CustomMessageConfig.KEY_ENABLE_RECEIPT, config.enableReceipt);
            json.put(CustomMessageConfig.KEY_ENABLE_DING, config.enableDing);
        } catch (Exception ignored) {
        }
        // Exceptions from put are swallowed, so the stored text keeps whichever keys were added
        // before a failure.
        return json.toString();
    }

    private static CustomMessageConfig configFromJson(String text) {
        if (text == null) {
            return null;
        }
        CustomMessageConfig config = new CustomMessageConfig();
        // Text that is not valid JSON is swallowed too, and the config then keeps
        // CustomMessageConfig's own field values for every flag not yet read.
        try {
            JSONObject json = new JSONObject(text);
            // Missing keys fall back to true for the first seven flags and to false for receipt
            // and ding.
            config.enableHistory = json.optBoolean(CustomMessageConfig.KEY_ENABLE_HISTORY, true);
            config.enableRoaming = json.optBoolean(CustomMessageConfig.KEY_ENABLE_ROAMING, true);
            config.enableSelfSync = json.optBoolean(CustomMessageConfig.KEY_ENABLE_SELF_SYNC, true);
            config.enablePush = json.optBoolean(CustomMessageConfig.KEY_ENABLE_PUSH, true);
            config.enablePushNick = json.optBoolean(CustomMessageConfig.KEY_ENABLE_PUSH_NICK, true);
            config.enableUnreadCount = json.optBoolean(CustomMessageConfig.KEY_ENABLE_UNREAD_COUNT, true);
            config.enableRoute = json.optBoolean(CustomMessageConfig.KEY_ENABLE_ROUTE, true);
            config.enableReceipt = json.optBoolean(CustomMessageConfig.KEY_ENABLE_RECEIPT, false);
            config.enableDing = json.optBoolean(CustomMessageConfig.KEY_ENABLE_DING, false);
        } catch (Exception ignored) {
        }
        return config;
    }

    /**
     * messageid is not put here, so the database assigns it on insert, and saveMsg reads it back
     * from replace.
     */
    private static ContentValues values(IMMessageImpl m) {
        ContentValues v = new ContentValues();
        v.put("uuid", m.getUuid());
        v.put("serverid", m.getServerid());
        v.put("id", m.getSessionId());
        v.put("sessiontype", m.getSessiontype());
        v.put("fromid", m.getFromAccount());
        v.put("fromclienttype", m.getFromClientType());
        v.put("msgtype", m.getMsgtype());
        v.put("time", m.getTime());
        // A missing status is stored as success, and a missing attachment status or direction is
        // stored as 0.
        v.put("status", m.getStatus() == null ? MsgStatusEnum.success.getValue() : m.getStatus().getValue());
        v.put("status2", m.getAttachStatus() == null ? 0 : m.getAttachStatus().getValue());
        v.put("direct", m.getDirect() == null ? 0 : m.getDirect().getValue());
        v.put("content", m.getContent());
        // Passing false stores the storage form of the attachment, not the form used for sending.
        v.put("attach", m.getAttachJson(false));
        v.put("remoteext", m.getRemoteext());
        v.put("localext", m.getLocalext());
        v.put("pushcontent", m.getPushContent());
        v.put("payload", m.getPayload());
        v.put("config", configToJson(m.getConfig()));
        return v;
    }

    /** Stores the message (replacing one with the same uuid) and sets its local id. */
    public static long saveMsg(IMMessageImpl message) {
        // replace returns the row id, and only a positive result is copied into the message, so a
        // failed write leaves msgId as it was.
        long id = db().replace("msghistory", values(message));
        if (id > 0) {
            message.setMsgId(id);
        }
        return id;
    }

    public static long saveMsg(IMMessageImpl message, MsgStatusEnum status) {
        // The status is set on the object before the write, so the caller sees the new status even
        // if the write fails.
        message.setStatus(status);
        return saveMsg(message);
    }

    public static void saveMsgs(List<IMMessage> messages) {
        if (messages == null) {
            return;
        }
        for (IMMessage m : messages) {
            // Each item must be an IMMessageImpl; any other IMMessage implementation throws
            // ClassCastException at this cast.
            saveMsg((IMMessageImpl) m);
        }
    }

    /** Stores status, attachment status, attachment, server id and time of a stored message. */
    public static void updateMsgStatus(IMMessageImpl message, MsgStatusEnum status) {
        // status must not be null, because its code is read below. The row is found by uuid, and
        // when no row has that uuid nothing changes.
        message.setStatus(status);
        db().execSql("UPDATE msghistory SET status=?, status2=?, attach=?, serverid=?, time=? WHERE uuid=?", new Object[]{
                status.getValue(), message.getAttachStatus() == null ? 0 : message.getAttachStatus().getValue(),
                message.getAttachJson(false), message.getServerid(), message.getTime(), message.getUuid()});
    }

    public static void deleteMsg(IMMessageImpl message) {
        if (message != null) {
            // A null message is ignored; otherwise every row with its uuid is removed.
            db().execSql("DELETE FROM msghistory WHERE uuid=?", new Object[]{message.getUuid()});
        }
    }

    /** The local id of the message with this uuid, 0 when none is stored. */
    public static long readMsgId(String uuid) {
        // Only the first matching row is read; with none, 0 is returned, a value saveMsg never
        // sets as an id.
        long id = 0;
        Cursor c = db().rawQuery("SELECT messageid FROM msghistory WHERE uuid=?", new String[]{uuid});
        if (c != null) {
            if (c.moveToNext()) {
                id = c.getLong(0);
            }
            c.close();
        }
        return id;
    }

    public static IMMessageImpl findMsgById(String uuid) {
        if (uuid == null) {
            return null;
        }
        // A null uuid returns null before any query runs; when several rows share the uuid, the
        // first one the database returns is used.
        List<IMMessage> list = queryMessages("WHERE uuid=?", new String[]{uuid});
        return list.isEmpty() ? null : (IMMessageImpl) list.get(0);
    }

    public static IMMessageImpl findMsgByServerId(long serverId) {
        // The server id is bound as text, and the first match is returned, or null when there is
        // none.
        List<IMMessage> list = queryMessages("WHERE serverid=?", new String[]{String.valueOf(serverId)});
        return list.isEmpty() ? null : (IMMessageImpl) list.get(0);
    }

    public static List<IMMessage> findMsgsByIds(List<String> uuids) {
        // Runs one query per uuid and keeps the order of the input list; unknown and null uuids
        // are left out, and a null list gives an empty result.
        List<IMMessage> list = new ArrayList<>();
        if (uuids != null) {
            for (String uuid : uuids) {
                IMMessageImpl m = findMsgById(uuid);
                if (m != null) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** The limit messages of a session before the local id beforeId (0 = the newest), oldest first. */
    public static List<IMMessage> findMsgsFromOffset(String sessionId, int sessionType, long beforeId, int limit) {
        // Sorting by time and then messageid, both descending, takes the newest rows, and the
        // reverse below puts them oldest first. For example, limit 20 with beforeId 500 selects
        // the 20 newest rows with messageid below 500. The cut uses messageid, not time, and a
        // limit of 0 or less becomes 1.
        List<IMMessage> list = queryMessages("WHERE id=? AND sessiontype=?" + (beforeId > 0 ? " AND messageid<?" : "")
                        + " ORDER BY time DESC, messageid DESC LIMIT " + Math.max(limit, 1),
                beforeId > 0 ? new String[]{sessionId, String.valueOf(sessionType), String.valueOf(beforeId)}
                        : new String[]{sessionId, String.valueOf(sessionType)});
        Collections.reverse(list);
        return list;
    }

    public static List<IMMessage> findMsgsFromOffsetByType(String sessionId, MsgTypeEnum msgType, long beforeId, int limit) {
        // Same paging as findMsgsFromOffset, but it filters on msgtype instead of sessiontype, so
        // the session id alone picks the conversation.
        List<IMMessage> list = queryMessages("WHERE id=? AND msgtype=?" + (beforeId > 0 ? " AND messageid<?" : "")
                        + " ORDER BY time DESC, messageid DESC LIMIT " + Math.max(limit, 1),
                beforeId > 0 ? new String[]{sessionId, String.valueOf(msgType.getValue()), String.valueOf(beforeId)}
                        : new String[]{sessionId, String.valueOf(msgType.getValue())});
        Collections.reverse(list);
        return list;
    }

    /** Messages of a type (in the anchor's session, when an anchor is given) older than the anchor. */
    public static List<IMMessage> findMsgs(MsgTypeEnum msgType, IMMessage anchor, int limit) {
        if (anchor == null) {
            // Without an anchor the search covers every session, newest first.
            return queryMessages("WHERE msgtype=? ORDER BY time DESC LIMIT " + Math.max(limit, 1), new String[]{String.valueOf(msgType.getValue())});
        }
        // An anchor time of 0 or less means no upper bound, so every message of that type in the
        // anchor's session qualifies.
        long time = anchor.getTime() > 0 ? anchor.getTime() : Long.MAX_VALUE;
        return queryMessages("WHERE msgtype=? AND id=? AND sessiontype=? AND time<? ORDER BY time DESC LIMIT " + Math.max(limit, 1),
                new String[]{String.valueOf(msgType.getValue()), anchor.getSessionId(), String.valueOf(anchor.getSessionType().getValue()), String.valueOf(time)});
    }

    /**
     * Messages of the anchor's session: QUERY_OLD those before the anchor (back to time when it is
     * above 0), newest first; QUERY_NEW those after it (up to time when it is above 0), oldest first.
     */
    public static List<IMMessage> queryMessageList(IMMessageImpl anchor, long time, QueryDirectionEnum direction, int limit) {
        // The anchor must not be null and must have a session type, because both branches bind its
        // session id and session type code.
        String session = String.valueOf(anchor.getSessionType().getValue());
        long anchorTime = anchor.getTime();
        if (direction == QueryDirectionEnum.QUERY_OLD) {
            // For example, anchor time 5000 with time 1000 selects 1000 <= time < 5000. An anchor
            // time of 0 or less removes the upper bound, and a time of 0 or less removes the lower
            // bound.
            if (anchorTime <= 0) {
                anchorTime = Long.MAX_VALUE;
            }
            return queryMessages("WHERE id=? AND sessiontype=? AND time<? AND time>=? ORDER BY time DESC LIMIT " + Math.max(limit, 1),
                    new String[]{anchor.getSessionId(), session, String.valueOf(anchorTime), String.valueOf(Math.max(time, 0))});
        }
        // QUERY_NEW uses anchorTime as given, so an anchor time of 0 selects everything after time
        // 0, and a time of 0 or less removes the upper bound. For example, anchor 5000 with time
        // 8000 selects 5000 < time <= 8000, oldest first.
        return queryMessages("WHERE id=? AND sessiontype=? AND time>? AND time<=? ORDER BY time ASC LIMIT " + Math.max(limit, 1),
                new String[]{anchor.getSessionId(), session, String.valueOf(anchorTime), String.valueOf(time > 0 ? time : Long.MAX_VALUE)});
    }

    /**
     * Adds one placeholder per type and appends the type values to args in the same order, so it
     * must run after the arguments for all earlier placeholders are in args. For example, types
     * [1, 2] add " AND msgtype IN (?,?)". A null or empty list adds no filter.
     */
    private static String typeFilter(List<String> filterMsgTypes, List<String> args) {
        if (filterMsgTypes == null || filterMsgTypes.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(" AND msgtype IN (");
        for (int i = 0; i < filterMsgTypes.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
            args.add(filterMsgTypes.get(i));
        }
        return sb.append(")").toString();
    }

    /** Messages whose content contains the keyword, newer than fromTime, newest first. */
    public static List<IMMessage> searchAllMessageHistory(String keyword, List<String> filterMsgTypes, long fromTime, int pageSize) {
        List<String> args = new ArrayList<>();
        // The keyword is wrapped in % so it matches anywhere in content; the fromTime bound below
        // is exclusive.
        args.add("%" + keyword + "%");
        args.add(String.valueOf(fromTime));
        // typeFilter runs only after the keyword and fromTime are in args, which keeps the
        // arguments in placeholder order.
        String where = "WHERE content LIKE ? AND time>?" + typeFilter(filterMsgTypes, args) + " ORDER BY time DESC LIMIT " + Math.max(pageSize, 1);
        return queryMessages(where, args.toArray(new String[0]));
    }

    /** Messages of one session (of the given types) older than the anchor, newest first. */
    public static List<IMMessage> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int pageSize) {
        // In the anchor's session, older than it: messages whose text holds the keyword or whose
        // sender is one of fromAccounts, newest first.
        List<String> args = new ArrayList<>();
        args.add(anchor.getSessionId());
        args.add(String.valueOf(anchor.getSessionType().getValue()));
        // An anchor time of 0 or less means no upper bound on time.
        args.add(String.valueOf(anchor.getTime() <= 0 ? Long.MAX_VALUE : anchor.getTime()));
        args.add("%" + keyword + "%");
        // Each sender adds an OR branch inside the parentheses, so the session and time conditions
        // still apply to all of them. For example, two accounts give (content LIKE ? OR fromid=?
        // OR fromid=?).
        StringBuilder senders = new StringBuilder();
        if (fromAccounts != null) {
            for (String account : fromAccounts) {
                senders.append(" OR fromid=?");
                args.add(account);
            }
        }
        String where = "WHERE id=? AND sessiontype=? AND time<? AND (content LIKE ?" + senders
                + ") ORDER BY time DESC LIMIT " + Math.max(pageSize, 1);
        return queryMessages(where, args.toArray(new String[0]));
    }

    private static RecentContactImpl recentFromCursor(Cursor c) {
        RecentContactImpl r = new RecentContactImpl();
        // The indexes follow RECENT_COLUMNS: uid is 0 and extension is 11.
        r.setUid(c.getString(0));
        r.setSessionType(SessionTypeEnum.typeOfValue(c.getInt(1)));
        r.setRecentMessageId(c.getString(2));
        r.setFromAccount(c.getString(3));
        r.setMsgType(c.getInt(4));
        r.setMsgStatus(MsgStatusEnum.typeOfValue(c.getInt(5)));
        r.setUnreadCount(c.getInt(6));
        r.setContent(c.getString(7));
        r.setAttach(c.getString(8));
        r.setTime(c.getLong(9));
        r.setTag(c.getLong(10));
        r.setExtensionJson(c.getString(11));
        return r;
    }

    private static final String RECENT_COLUMNS = "uid, sessiontype, messageId, fromuid, msgtype, msgstatus, unreadnum, content, attach, time, tag, extension";

    public static RecentContactImpl findRecentContact(String sessionId, SessionTypeEnum sessionType) {
        RecentContactImpl r = null;
        // Only the first row for this uid and session type is read; the result is null when none
        // is found.
        Cursor c = db().rawQuery("SELECT " + RECENT_COLUMNS + " FROM lstmsg WHERE uid=? AND sessiontype=?",
                new String[]{sessionId, String.valueOf(sessionType.getValue())});
        if (c != null) {
            if (c.moveToNext()) {
                r = recentFromCursor(c);
            }
            c.close();
        }
        return r;
    }

    /** All recent contacts, newest first. */
    public static List<RecentContact> getAllRecentContact() {
        List<RecentContact> list = new ArrayList<>();
        // Rows come back newest first by their stored time; a null cursor gives an empty list.
        Cursor c = db().rawQuery("SELECT " + RECENT_COLUMNS + " FROM lstmsg ORDER BY time DESC", new String[0]);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(recentFromCursor(c));
            }
            c.close();
        }
        return list;
    }

    public static void saveRecent(RecentContactImpl r) {
        ContentValues v = new ContentValues();
        // The session type and message type must be set, because their codes are read. A missing
        // status is stored as 0, and the row is written with replace.
        v.put("uid", r.getContactId());
        v.put("sessiontype", r.getSessionType().getValue());
        v.put("messageId", r.getRecentMessageId());
        v.put("fromuid", r.getFromAccount());
        v.put("msgtype", r.getMsgType().getValue());
        v.put("msgstatus", r.getMsgStatus() == null ? 0 : r.getMsgStatus().getValue());
        v.put("unreadnum", r.getUnreadCount());
        v.put("content", r.getContent());
        v.put("attach", r.getAttach());
        v.put("time", r.getTime());
        v.put("tag", r.getTag());
        v.put("extension", r.getExtensionJson());
        db().replace("lstmsg", v);
    }

    public static void deleteRecent(String sessionId, SessionTypeEnum sessionType) {
        // Removes only the recent-contact row; the session's messages in msghistory stay.
        db().execSql("DELETE FROM lstmsg WHERE uid=? AND sessiontype=?", new Object[]{sessionId, sessionType.getValue()});
    }
}
