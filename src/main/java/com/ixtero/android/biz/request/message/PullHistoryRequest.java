/*
 * Asks the link for a session's message history and turns the answer into messages. toBody sends
 * the session, the time window, the limit and a reverse flag. parseResult walks the returned
 * array: it reuses any message already stored under the same uuid, and otherwise builds one with
 * fromJson, saving it only when fromCloud is set. The list keeps the server's order. It becomes
 * the transaction's result through BaseRequest.onResponse, which calls parseResult only on a
 * success code.
 */
package com.ixtero.android.biz.request.message;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.message.MessageDao;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Link request "history": the session's messages with startTime < time <= endTime from the
 * server, newest first when newToOld is false. The messages are stored locally (when not yet
 * there) and handed to the transaction.
 */
public class PullHistoryRequest extends BaseRequest {

    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long startTime;
    private final long endTime;
    private final long serverId;
    /**
     * Passed to the server as is; the answer is not trimmed to it here.
     */
    private final int limit;
    private final boolean newToOld;
    /**
     * Decides only whether newly built messages are saved; it does not change the request body.
     */
    private final boolean fromCloud;

    public PullHistoryRequest(String sessionId, SessionTypeEnum sessionType, long startTime, long endTime, long serverId,
                              int limit, boolean newToOld, boolean fromCloud) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.serverId = serverId;
        this.limit = limit;
        this.newToOld = newToOld;
        this.fromCloud = fromCloud;
    }

    @Override
    public String getType() {
        return "history";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("sessionId", sessionId);
        body.put("sessionType", sessionType.getValue());
        body.put("fromTime", startTime);
        body.put("toTime", endTime);
        // The time window goes out as fromTime and toTime, while serverId is not part of the body.
        body.put("limit", limit);
        // QUERY_OLD reads backwards from the anchor: newest first
        body.put("reverse", !newToOld);
        return body;
    }

    @Override
    protected Object parseResult(Response response) {
        List<IMMessage> list = new ArrayList<>();
        JSONArray messages = response.getBody().optJSONArray("messages");
        // A missing messages array gives an empty list, not null.
        if (messages == null) {
            return list;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.optJSONObject(i);
            // Array entries that are not objects are skipped, so the list can be shorter than the
            // array.
            if (m == null) {
                continue;
            }
            // A stored message wins over the server copy. Local fields such as status and
            // attachment state are kept, and the list holds the DAO's object instead of a new one.
            IMMessageImpl stored = MessageDao.findMsgById(m.optString("uuid"));
            if (stored != null) {
                list.add(stored);
                continue;
            }
            IMMessageImpl message = fromJson(m);
            // Without fromCloud the built message is only returned, not saved, so a later pull
            // builds it again.
            if (fromCloud) {
                MessageDao.saveMsg(message);
            }
            list.add(message);
        }
        return list;
    }

    /** A message object of the link (PROTOCOL.md) as a message. */
    public static IMMessageImpl fromJson(JSONObject m) {
        IMMessageImpl message = new IMMessageImpl();
        message.setUuid(m.optString("uuid"));
        message.setServerid(m.optLong("serverId"));
        message.setSessiontype(SessionTypeEnum.typeOfValue(m.optInt("sessiontype")));
        message.setFromAccount(m.optString("fromAccount"));
        message.setFromClientType(m.optInt("fromClientType"));
        String account = SDKGlobal.currAccount();
        // Direction comes from comparing the sender with the current account. With no current
        // account, every message counts as incoming.
        boolean out = account != null && account.equals(message.getFromAccount());
        // P2P: the session is the other party; team: the team
        String sessionId = m.optString("sessionId", null);
        if (sessionId == null || sessionId.isEmpty()) {
            // Used only when the answer has no sessionId. A P2P message from account A to this
            // account gets session A. One this account sent to A gets the "to" field, A. A team
            // message gets "to", the team id.
            sessionId = message.getSessionType() == SessionTypeEnum.P2P && !out ? message.getFromAccount() : m.optString("to");
        }
        message.setSessionId(sessionId);
        message.setMsgtype(m.optInt("msgtype"));
        // The null fallback keeps absent text fields null instead of optString's empty string.
        message.setContent(m.optString("content", null));
        message.setAttachment(m.optString("attachmentJson", null));
        message.setRemoteext(m.optString("remoteext", null));
        message.setLocalext(m.optString("localext", null));
        message.setPushContent(m.optString("pushContent", null));
        message.setPayload(m.optString("payload", null));
        // A missing time or serverId reads as 0.
        message.setTime(m.optLong("time"));
        message.setDirect(out ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        // Pulled messages are always marked success with the default attachment status, whatever
        // their local send state was.
        message.setStatus(MsgStatusEnum.success);
        message.setAttachStatus(AttachStatusEnum.def);
        return message;
    }
}
