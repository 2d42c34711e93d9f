/*
 * Builds the "downloadUrl" request body from the message props. Stream id, file name, md5 and uuid
 * come from prop indices 0, 1, 6 and 7, and the download flag is added; the reply is parsed as an
 * HttpResponse.
 */
package com.ixtero.android.net.http.upload;

import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.core.protocol.property.MessageProps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link request "downloadUrl": where the file with this md5 can be downloaded (fields 0 stream id,
 * 1 file name, 6 md5, 7 message uuid).
 */
public class UrlRequest extends BaseRequest {

    private final boolean download;

    public UrlRequest(MessageProps props, boolean download) {
        setProps(props);
        this.download = download;
    }

    @Override
    public String getType() {
        return "downloadUrl";
    }

    @Override
    public Response createResponse() {
        return new HttpResponse();
    }

    @Override
    public JSONObject toBody() throws JSONException {
        MessageProps p = getProps();
        JSONObject body = new JSONObject();
        // putOpt skips a null value, so a null prop is left out of the body instead of being sent
        // as null.
        body.putOpt("streamid", p.getString(0));
        body.putOpt("fileName", p.getString(1));
        body.putOpt("md5", p.getString(6));
        body.putOpt("uuid", p.getString(7));
        // put, unlike putOpt, always writes the flag, false included.
        body.put("download", download);
        return body;
    }
}
