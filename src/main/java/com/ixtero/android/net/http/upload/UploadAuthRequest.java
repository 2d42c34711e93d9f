package com.ixtero.android.net.http.upload;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.core.protocol.property.MessageProps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "uploadAuth": where and with which token a file may be uploaded (fields 0 stream
 * id, 1 display name, 2 url id, 5 size, 6 md5).
 */
class UploadAuthRequest extends BaseRequest {

    UploadAuthRequest(MessageProps props, boolean unused) {
        setProps(props);
    }

    @Override
    public String getType() {
        return "uploadAuth";
    }

    @Override
    public Response createResponse() {
        return new HttpResponse();
    }

    @Override
    public JSONObject toBody() throws JSONException {
        MessageProps p = getProps();
        JSONObject body = new JSONObject();
        body.putOpt("streamid", p.getString(0));
        body.putOpt("displayname", p.getString(1));
        body.putOpt("urlId", p.getString(2));
        body.put("size", p.getLong(5));
        body.putOpt("md5", p.getString(6));
        return body;
    }
}
