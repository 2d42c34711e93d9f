/*
 * Builds the "audioToText" link frame from numbered props: format, rate, URL and duration. On
 * success, parseResult hands the transaction the recognised text.
 */
package com.ixtero.android.biz.request.misc;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.core.protocol.property.MessageProps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "audioToText".
 */
public class AudioToTextRequest extends BaseRequest {

    public AudioToTextRequest() {

    }

    @Override
    protected Object parseResult(Response response) {
        // A missing "text" gives null rather than an empty string. BaseRequest calls this only on
        // a success code.
        return response.getBody().optString("text", null);
    }

    @Override
    public String getType() {
        return "audioToText";
    }

    @Override
    public JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        MessageProps p = getProps();
        // Fields 0 to 2 go out as strings and field 3 as a long, so the rate is sent as text, not
        // as a number.
        body.put("format", p.getString(0));
        body.put("rate", p.getString(1));
        body.put("url", p.getString(2));
        body.put("duration", p.getLong(3));
        return body;
    }
}
