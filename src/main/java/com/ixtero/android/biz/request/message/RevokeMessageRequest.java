/*
 * Builds the "revoke" link frame for one message, identified by both its server id and its uuid,
 * which are read from the message when the body is built.
 */
package com.ixtero.android.biz.request.message;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.message.IMMessageImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "revoke".
 */
public class RevokeMessageRequest extends BaseRequest {

    private final IMMessageImpl message;

    public RevokeMessageRequest(IMMessageImpl message) {
        this.message = message;
    }

    @Override
    public String getType() {
        return "revoke";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        // Read at toBody time, so a message still without a server id sends whatever getServerid
        // returns then.
        body.put("serverId", message.getServerid());
        body.put("uuid", message.getUuid());
        return body;
    }
}
