package com.ixtero.android.biz.response;

import org.json.JSONObject;

/**
 * The IM server's answer to one request: its code (200 = success) and body.
 */
public class Response {

    private int resCode;
    private JSONObject body = new JSONObject();

    public void init(int code, JSONObject body) {
        this.resCode = code;
        this.body = body == null ? new JSONObject() : body;
    }

    public int getResCode() {
        return resCode;
    }

    public boolean isSuccess() {
        return resCode == 200;
    }

    public JSONObject getBody() {
        return body;
    }
}
