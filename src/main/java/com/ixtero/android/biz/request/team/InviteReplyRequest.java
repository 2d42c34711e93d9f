/*
 * Builds the "teamInviteReply" link frame, in which this account accepts or refuses an invitation
 * to a team from the named inviter, with an optional reason.
 */
package com.ixtero.android.biz.request.team;

import com.ixtero.android.biz.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "teamInviteReply".
 */
public class InviteReplyRequest extends BaseRequest {

    private final String tid;
    private final String inviter;
    private final String reason;
    private final boolean accept;

    public InviteReplyRequest(String tid, String inviter, String reason, boolean accept) {
        this.tid = tid;
        this.inviter = inviter;
        this.reason = reason;
        this.accept = accept;
    }

    @Override
    public String getType() {
        return "teamInviteReply";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("teamId", tid);
        // The inviter is always sent, even when null, since put removes a null key rather than
        // keeping it.
        body.put("inviter", inviter);
        // A null reason is simply left out by putOpt.
        body.putOpt("reason", reason);
        body.put("accept", accept);
        return body;
    }
}
