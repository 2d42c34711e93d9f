/*
 * Turns an attachment JSON string back into an attachment object, and builds such strings for
 * CustomAttachment.toJson. The type code picks the class, which then reads the data object.
 * SnapChat is built by its own factory instead.
 */
package com.teldadex.sdk.uikit.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 把自定义消息的附件 JSON 还原成对应的附件对象；未知类型或坏数据返回 null。
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return null;
            }
            // getIntValue gives 0 when type is missing, which reaches the default branch unless 0
            // is one of the listed codes.
            int type = object.getIntValue(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            if (type == CustomAttachmentType.SnapChat) {
                return SnapChatAttachment.fromData(data);
            }
            CustomAttachment attachment;
            switch (type) {
                case CustomAttachmentType.Guess:
                    attachment = new GuessAttachment();
                    break;
                case CustomAttachmentType.Sticker:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachmentType.RTS:
                    attachment = new RTSAttachment();
                    break;
                case CustomAttachmentType.GroupVote:
                    attachment = new GroupVoteAttachement();
                    break;
                case CustomAttachmentType.ChatHistory:
                    attachment = new ChatHistoryAttachement();
                    break;
                default:
                    // Unknown type codes give null, and so do the parse errors caught below.
                    return null;
            }
            // A missing data object leaves the new attachment with its default field values.
            attachment.fromJson(data);
            return attachment;
        } catch (Exception e) {
            return null;
        }
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // With no data the key is left out, giving just {"type": n}.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
