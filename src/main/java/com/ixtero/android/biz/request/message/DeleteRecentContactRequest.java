/*
 * Builds the "deleteRecent" link frame naming one session by id and type. setSession must run
 * before toBody.
 */
package com.ixtero.android.biz.request.message;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "deleteRecent".
 */
public class DeleteRecentContactRequest extends BaseRequest {

    private String sessionId;
    private SessionTypeEnum sessionType;

    /**
     * Both values come only from here; the constructor leaves them null.
     */
    public void setSession(String sessionId, SessionTypeEnum sessionType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    public DeleteRecentContactRequest() {

    }

    @Override
    public String getType() {
        return "deleteRecent";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("sessionId", sessionId);
        // sessionType stays null until setSession runs, so calling toBody earlier throws
        // NullPointerException here.
        body.put("sessionType", sessionType.getValue());
        return body;
    }
}
