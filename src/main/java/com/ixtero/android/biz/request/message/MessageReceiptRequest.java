/*
 * Builds the "receipt" link frame for one message, identified by its session, uuid and time. All
 * four values are fixed at construction and copied straight into the body.
 */
package com.ixtero.android.biz.request.message;

import com.ixtero.android.biz.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "receipt".
 */
public class MessageReceiptRequest extends BaseRequest {

    private final String sessionId;
    private final String uuid;
    private final long time;
    private final int sessionType;

    /**
     * sessionType is the raw number sent on the wire, not a SessionTypeEnum.
     */
    public MessageReceiptRequest(String sessionId, String uuid, long time, int sessionType) {
        this.sessionId = sessionId;
        this.uuid = uuid;
        this.time = time;
        this.sessionType = sessionType;
    }

    @Override
    public String getType() {
        return "receipt";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("sessionId", sessionId);
        body.put("uuid", uuid);
        // time is always sent, even when it is 0; unlike clearUnread, this body has no optional
        // time.
        body.put("time", time);
        body.put("sessionType", sessionType);
        return body;
    }
}
