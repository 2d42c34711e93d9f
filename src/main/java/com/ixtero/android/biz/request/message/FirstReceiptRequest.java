package com.ixtero.android.biz.request.message;

import com.ixtero.android.biz.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "clearUnread".
 */
public class FirstReceiptRequest extends BaseRequest {

    private final String sessionId;
    private final int sessionType;

    public FirstReceiptRequest(String sessionId, int sessionType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    @Override
    public String getType() {
        return "clearUnread";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("sessionId", sessionId);
        body.put("sessionType", sessionType);
        return body;
    }
}
