/*
 * Whiteboard-session record attachment with a single text field, packed to and parsed from the
 * attachment data under the key content.
 */
package com.teldadex.sdk.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 白板会话记录，只带一段说明文字。
 */
public class RTSAttachment extends CustomAttachment {

    private String content;

    public RTSAttachment() {
        super(CustomAttachmentType.RTS);
    }

    public String getContent() {
        return content;
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.getString("content");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("content", content);
        return data;
    }
}
