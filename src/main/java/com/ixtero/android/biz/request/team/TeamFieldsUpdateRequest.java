/*
 * Builds the "teamUpdateFields" link frame: field 1 of the props is the team id, and every other
 * prop is sent under its number in a "fields" object.
 */
package com.ixtero.android.biz.request.team;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.core.protocol.property.MessageProps;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "teamUpdateFields".
 */
public class TeamFieldsUpdateRequest extends BaseRequest {

    public TeamFieldsUpdateRequest() {

    }

    @Override
    public String getType() {
        return "teamUpdateFields";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        MessageProps p = getProps();
        body.put("teamId", p.getString(1));
        JSONObject fields = new JSONObject();
        // Every entry but field 1 goes into fields, keyed by its number as a string. For example,
        // props {1: team, 3: name} send teamId team and fields {"3": name}.
        for (Map.Entry<Integer, String> e : p.getFields().entrySet()) {
            if (e.getKey() != 1) {
                fields.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        // With only field 1 set, fields is sent as an empty object.
        body.put("fields", fields);
        return body;
    }
}
