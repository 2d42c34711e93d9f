/*
 * Result of a customer-service call: a code, a message and the session concerned. For invite and
 * transfer replies, code 0 means the agent joined and msg holds its name, while any other code has
 * msg give the reason.
 */
package com.ixtero.android.sdk.serviceonline.model;

import java.io.Serializable;

public class SessionResponse implements Serializable {

    private int code;
    private String msg;
    private String sessionId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
