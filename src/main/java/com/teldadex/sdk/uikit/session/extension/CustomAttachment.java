/*
 * Subclasses supply parseData and packData. toJson wraps the result of packData with the type code
 * through CustomAttachParser.packData.
 */
package com.teldadex.sdk.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件的基类。序列化为 {"type": 类型码, "data": {...}}，由 CustomAttachParser 还原。
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    void fromJson(JSONObject data) {
        // This null guard means that parseData in a subclass never receives null.
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
