/*
 * Static helpers around received and stored messages. They convert extension maps to and from JSON
 * text and build "<type>/<id>" session keys. The app's IMMessageFilter sits in one static field
 * that needSave, isUnread and splitMessages all consult. For a received batch, the helpers split
 * messages by uuid into new and already stored, update stored statuses, move the sync begin time
 * forward, and keep each session's recent contact in MessageDao in step, announcing changes
 * through MessageStatusDispatcher.
 */
package com.ixtero.android.message;

import android.text.TextUtils;

import com.ixtero.android.core.SDKTimeManager;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.invocation.MessageStatusDispatcher;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.android.sdk.team.TeamService;
import com.ixtero.android.sdk.team.model.IMMessageFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extension maps as JSON text, session keys, and the steps a received message goes through:
 * the app's filter, unread counting, the recent contact it updates.
 */
public final class ExtensionCodec {

    /**
     * Shared by all threads and read at each check; null means no message is filtered out.
     */
    private static IMMessageFilter filter;

    private ExtensionCodec() {
    }

    /** Messages to store and those already stored (by uuid). */
    public static final class SplitResult {
        public final List<IMMessage> toAdd = new ArrayList<>();
        public final List<IMMessage> toUpdate = new ArrayList<>();

        public boolean hasAdds() {
            return !toAdd.isEmpty();
        }

        public boolean hasUpdates() {
            return !toUpdate.isEmpty();
        }
    }

    public static String encode(Map<String, Object> map) {
        return encodeMap(map);
    }

    public static Map<String, Object> decode(String json) {
        return decodeMap(json);
    }

    public static String encodeExtension(Map<String, Object> map) {
        return encodeMap(map);
    }

    /** JSON text of the map; null for null. */
    public static String encodeMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        // wrap converts nested maps and lists recursively. An entry that JSONObject.put rejects is
        // left out instead of failing the whole map.
        return toJson(map).toString();
    }

    private static JSONObject toJson(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            try {
                json.put(e.getKey(), wrap(e.getValue()));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static Object wrap(Object value) {
        if (value instanceof Map) {
            return toJson((Map<String, Object>) value);
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object o : (List<Object>) value) {
                array.put(wrap(o));
            }
            return array;
        }
        // A null value becomes JSONObject.NULL, so its key still appears in the text; any other
        // value goes to JSONObject as it is.
        return value == null ? JSONObject.NULL : value;
    }

    /** The map of a JSON object text; null when empty or not JSON. */
    public static Map<String, Object> decodeMap(String json) {
        // null, empty text and text that is not a JSON object all give null, so callers must
        // handle null as well as an empty map.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps each value, and unwrap turns nested objects into maps, arrays into lists
            // and JSON null into null. Example: {"a":[1,{"b":null}]} becomes a map with a=[1,
            // {b=null}].
            map.put(key, unwrap(json.opt(key)));
        }
        return map;
    }

    private static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public static String joinList(List<String> list) {
        return TextUtils.join(",", list);
    }

    public static List<String> parseAccountList(String text) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // Each piece is trimmed and blank pieces are dropped, so " a, ,b " gives [a, b]; null
            // or empty text gives an empty list.
            for (String s : text.split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    /** "<type>/<id>", the form UIBindInfo keeps the open session in. */
    public static String buildSessionUri(String sessionId, int sessionType) {
        // The session type number comes first: session "u1" of type 1 gives "1/u1". The three
        // builders produce the same text.
        return sessionType + "/" + sessionId;
    }

    public static String toSessionUri(String sessionId, int sessionType) {
        return buildSessionUri(sessionId, sessionType);
    }

    public static String buildSessionKey(String sessionId, int sessionType) {
        return buildSessionUri(sessionId, sessionType);
    }

    public static void registerFilter(IMMessageFilter messageFilter) {
        filter = messageFilter;
    }

    /** Whether any of the messages passes the app's filter (and so is stored). */
    public static boolean needSave(ArrayList<IMMessage> messages) {
        // Returns true as soon as one message is not ignored. With no filter, any non-empty list
        // gives true; an empty list always gives false.
        for (IMMessage m : messages) {
            if (filter == null || !filter.shouldIgnore(m)) {
                return true;
            }
        }
        return false;
    }

    /** An incoming message that counts toward unread: not filtered out, unread counting on, newer than the session's read mark. */
    public static boolean isUnread(IMMessage message, boolean checkFilter) {
        // The checks run cheapest first. Only an incoming message whose config, if any, allows
        // unread counting and which the filter keeps reaches the read-mark comparison, and a time
        // equal to the mark does not count.
        if (message.getDirect() != MsgDirectionEnum.In) {
            return false;
        }
        if (message.getConfig() != null && !message.getConfig().enableUnreadCount) {
            return false;
        }
        if (checkFilter && filter != null && filter.shouldIgnore(message)) {
            return false;
        }
        return message.getTime() > SessionReadManager.getReadMark(message.getSessionId(), message.getSessionType());
    }

    public static boolean countsAsUnread(IMMessage message, boolean checkFilter) {
        return isUnread(message, checkFilter);
    }

    public static Set<String> findExistingUuids(List<IMMessage> messages) {
        Set<String> existing = new HashSet<>();
        for (IMMessage m : messages) {
            // A stored id above 0 means the uuid is already in the database; each message costs
            // one lookup.
            if (MessageDao.readMsgId(m.getUuid()) > 0) {
                existing.add(m.getUuid());
            }
        }
        return existing;
    }

    /** The messages whose uuid is not in the set. */
    public static List<IMMessage> filterByUuid(List<IMMessage> messages, Set<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage m : messages) {
            if (!uuids.contains(m.getUuid())) {
                list.add(m);
            }
        }
        return list;
    }

    public static SplitResult splitMessages(List<IMMessage> messages, Set<String> existing) {
        SplitResult result = new SplitResult();
        for (IMMessage m : messages) {
            // A uuid already stored goes to toUpdate even when the filter would ignore it. A new
            // message that the filter ignores lands in neither list.
            if (existing != null && existing.contains(m.getUuid())) {
                result.toUpdate.add(m);
            } else if (filter == null || !filter.shouldIgnore(m)) {
                result.toAdd.add(m);
            }
        }
        return result;
    }

    /** Messages received again (e.g. from another client of the account): their stored status follows. */
    public static void updateMessages(List<IMMessage> messages) {
        for (IMMessage m : messages) {
            IMMessageImpl stored = MessageDao.findMsgById(m.getUuid());
            // Only a changed status is written and announced, so receiving the same message again
            // with the same status does nothing.
            if (stored != null && stored.getStatus() != m.getStatus()) {
                MessageDao.updateMsgStatus(stored, m.getStatus());
                MessageStatusDispatcher.dispatchStatus(stored);
            }
        }
    }

    /** Extra steps for a received batch: team notifications refresh the team list. */
    public static void processProps(ArrayList<MessageProps> props) {
        for (MessageProps p : props) {
            onMessageReceived(p);
        }
    }

    public static void onMessageReceived(MessageProps props) {
        // Prop 8 is compared with the notification message type and prop 0 with the Team session
        // type. A match asks TeamService for a fresh team list, and its reply is not awaited here.
        if (props.getInteger(8) == MsgTypeEnum.notification.getValue() && props.getInteger(0) == SessionTypeEnum.Team.getValue()) {
            UcSTARSDKClient.getService(TeamService.class).queryTeamList();
        }
    }

    /** The next message sync starts from the newest message received. */
    public static void dispatchMessages(List<IMMessage> messages) {
        // The begin time only moves forward: begin 1000 with messages at 900 and 1500 becomes
        // 1500, and an empty batch leaves it at 1000.
        long newest = SDKTimeManager.getInstance().getBeginTime();
        for (IMMessage m : messages) {
            newest = Math.max(newest, m.getTime());
        }
        SDKTimeManager.getInstance().setBeginTime(newest);
    }

    /** The recent contact after this message was deleted: the session's newest remaining message. */
    public static void onMessageDeleted(IMMessage message) {
        RecentContactImpl recent = MessageDao.findRecentContact(message.getSessionId(), message.getSessionType());
        // Nothing changes unless the deleted message is the one the session's recent contact
        // shows.
        if (recent == null || !TextUtils.equals(recent.getRecentMessageId(), message.getUuid())) {
            return;
        }
        // It is replaced by the first message findMsgsFromOffset returns from offset 0 with limit
        // 1. With none left, the contact is emptied but kept, and its unread count is untouched.
        List<IMMessage> rest = MessageDao.findMsgsFromOffset(message.getSessionId(), message.getSessionType().getValue(), 0, 1);
        if (rest.isEmpty()) {
            recent.setContent("");
            recent.setAttach(null);
            recent.setRecentMessageId("");
        } else {
            fill(recent, (IMMessageImpl) rest.get(0));
        }
        MessageDao.saveRecent(recent);
        MessageStatusDispatcher.onRecentUpdated(recent);
    }

    /**
     * Copies the message's session, id, sender, type, status, content, attachment and time; the
     * unread count is left to the caller.
     */
    private static void fill(RecentContactImpl recent, IMMessageImpl m) {
        recent.setUid(m.getSessionId());
        recent.setSessionType(m.getSessionType());
        recent.setRecentMessageId(m.getUuid());
        recent.setFromAccount(m.getFromAccount());
        recent.setMsgType(m.getMsgtype());
        recent.setMsgStatus(m.getStatus());
        recent.setContent(m.getContent());
        recent.setAttach(m.getAttachJson(false));
        recent.setTime(m.getTime());
    }

    /** The recent contact for this message, not stored. */
    public static RecentContactImpl toRecentContactOnly(IMMessageImpl message) {
        // An existing recent contact is reused, so its unread count and other fields survive; a
        // new one starts from the defaults of RecentContactImpl.
        RecentContactImpl recent = MessageDao.findRecentContact(message.getSessionId(), message.getSessionType());
        if (recent == null) {
            recent = new RecentContactImpl();
        }
        fill(recent, message);
        return recent;
    }

    /** The session's recent contact with this message as its last, unread grown by unread; stored. */
    public static RecentContactImpl toRecentContact(IMMessageImpl message, int unread) {
        RecentContactImpl recent = toRecentContactOnly(message);
        // Example: a stored unread count of 3 with unread 2 gives 5, while unread 0 only refreshes
        // the last message.
        recent.setUnreadCount(recent.getUnreadCount() + unread);
        MessageDao.saveRecent(recent);
        return recent;
    }

    public static RecentContactImpl toRecentContact(IMMessageImpl message) {
        return toRecentContact(message, 0);
    }

    public static RecentContactImpl buildRecentContact(IMMessageImpl message) {
        return toRecentContact(message, 0);
    }

    /** After the session's history was cleared: no last message, no unread. */
    public static RecentContactImpl buildRecentContact(String sessionId, SessionTypeEnum sessionType, RecentContactImpl recent) {
        // The contact passed in is changed in place and then stored.
        recent.setUid(sessionId);
        recent.setSessionType(sessionType);
        recent.setContent("");
        recent.setAttach(null);
        recent.setRecentMessageId("");
        recent.setUnreadCount(0);
        MessageDao.saveRecent(recent);
        return recent;
    }

    public static void saveRecent(RecentContactImpl recent) {
        MessageDao.saveRecent(recent);
    }

    public static void saveRecent(RecentContact recent) {
        // Any other RecentContact implementation is not stored.
        if (recent instanceof RecentContactImpl) {
            MessageDao.saveRecent((RecentContactImpl) recent);
        }
    }
}
