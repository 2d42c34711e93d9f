/*
 * Builds the "teamApplyReply" link frame, which accepts or refuses one account's request to join a
 * team, with an optional reason.
 */
package com.ixtero.android.biz.request.team;

import com.ixtero.android.biz.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "teamApplyReply".
 */
public class ApplyReplyRequest extends BaseRequest {

    private final String tid;
    private final String account;
    private final String reason;
    private final boolean accept;

    public ApplyReplyRequest(String tid, String account, String reason, boolean accept) {
        this.tid = tid;
        this.account = account;
        this.reason = reason;
        this.accept = accept;
    }

    @Override
    public String getType() {
        return "teamApplyReply";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("teamId", tid);
        body.put("account", account);
        // A null reason is left out by putOpt, while the other three fields are always sent.
        body.putOpt("reason", reason);
        // accept is a plain boolean: true approves the application and false rejects it.
        body.put("accept", accept);
        return body;
    }
}
