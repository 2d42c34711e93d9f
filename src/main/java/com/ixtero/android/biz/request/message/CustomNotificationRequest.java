/*
 * Builds the "customNotification" link frame from numbered props: field 1 is the session kind, 2
 * the receiver, 5 the content and 8 the push text.
 */
package com.ixtero.android.biz.request.message;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.core.protocol.property.MessageProps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "customNotification".
 */
public class CustomNotificationRequest extends BaseRequest {

    public CustomNotificationRequest() {

    }

    @Override
    public String getType() {
        return "customNotification";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        MessageProps p = getProps();
        // field 1: 100 P2P, 101 team, 102 customer service
        body.put("sessionType", p.getInteger(1) - 100);
        body.put("to", p.getString(2));
        body.put("content", p.getString(5));
        body.put("apnsText", p.getString(8));
        // If field 7 is present, whatever its value, sendToOnlineUserOnly is false. Without field
        // 7 it is true.
        body.put("sendToOnlineUserOnly", !p.has(7));
        return body;
    }
}
