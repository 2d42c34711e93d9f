/*
 * Builds the "deleteMsgs" link frame, which names a session and the server ids of its messages to
 * delete. The ids arrive as one comma-separated string and are turned into a JSON array of longs
 * when the body is built.
 */
package com.ixtero.android.biz.request.message;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

import org.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "deleteMsgs".
 */
public class DeleteSessionMsgRequest extends BaseRequest {

    private final String sessionId;
    private final SessionTypeEnum sessionType;
    /** Comma-separated server ids. */
    private final String serverIds;

    public DeleteSessionMsgRequest(String sessionId, SessionTypeEnum sessionType, String serverIds) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.serverIds = serverIds;
    }

    @Override
    public String getType() {
        return "deleteMsgs";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("sessionId", sessionId);
        body.put("sessionType", sessionType.getValue());
        JSONArray ids = new JSONArray();
        // Pieces are trimmed and blank ones skipped, so "12,,34, " yields [12, 34]. A piece that
        // is not a number makes Long.parseLong throw NumberFormatException out of toBody.
        for (String id : serverIds.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.put(Long.parseLong(id.trim()));
            }
        }
        // An empty or all-blank serverIds string still sends an empty array rather than leaving
        // the field out.
        body.put("serverIds", ids);
        return body;
    }
}
