/*
 * Builds the "teamUpdateMember" link frame from numbered props: field 1 team id, 3 account, 5 nick
 * and 6 custom data. The self flag is fixed at construction.
 */
package com.ixtero.android.biz.request.team;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.core.protocol.property.MessageProps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "teamUpdateMember".
 */
public class TeamFieldUpdateRequest extends BaseRequest {

    /** Whether the change is to the caller's own member row. */
    private final boolean self;

    public TeamFieldUpdateRequest(boolean self) {
        this.self = self;
    }

    @Override
    public String getType() {
        return "teamUpdateMember";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        MessageProps p = getProps();
        body.put("teamId", p.getString(1));
        // self is always sent, so the body tells the server whose row is meant even when no
        // account is given.
        body.put("self", self);
        // putOpt leaves out any of fields 3, 5 and 6 that is null, so only the values actually set
        // are sent.
        body.putOpt("account", p.getString(3));
        body.putOpt("nick", p.getString(5));
        body.putOpt("custom", p.getString(6));
        return body;
    }
}
