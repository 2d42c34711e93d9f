/*
 * Builds the "clearUnread" link frame for one session, with an optional time bound. The
 * two-argument constructor passes time 0, which toBody treats as no time at all.
 */
package com.ixtero.android.biz.request.message;

import com.ixtero.android.biz.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "clearUnread": the session is read up to time, or up to now when no time is given.
 */
public class FirstReceiptRequest extends BaseRequest {

    private final String sessionId;
    private final int sessionType;
    private final long time;

    public FirstReceiptRequest(String sessionId, int sessionType) {
        // 0 stands for no time, so this form sends only sessionId and sessionType.
        this(sessionId, sessionType, 0);
    }

    public FirstReceiptRequest(String sessionId, int sessionType, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.time = time;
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
        // Only a positive time is sent. 0 or a negative value leaves the field out; for example,
        // time 0 gives a body with just sessionId and sessionType.
        if (time > 0) {
            body.put("time", time);
        }
        return body;
    }
}
