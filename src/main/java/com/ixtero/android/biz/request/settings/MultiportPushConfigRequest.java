/*
 * Builds the "multiportPushConfig" link frame; the props are given at construction and only field
 * 1 is read.
 */
package com.ixtero.android.biz.request.settings;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.core.protocol.property.MessageProps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "multiportPushConfig".
 */
public class MultiportPushConfigRequest extends BaseRequest {

    public MultiportPushConfigRequest(MessageProps props) {
        setProps(props);
    }

    @Override
    public String getType() {
        return "multiportPushConfig";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        // 1 on, 2 off
        body.put("enable", getProps().getInteger(1) == 1);
        return body;
    }
}
