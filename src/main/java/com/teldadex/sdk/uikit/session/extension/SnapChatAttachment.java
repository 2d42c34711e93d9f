/*
 * Burn-after-read image attachment built on the SDK file attachment. fromData fills the file
 * fields from a JSON object. toJson writes the same six keys back and wraps them with
 * CustomAttachParser.packData under the SnapChat type code, so the stored JSON is read as a custom
 * attachment and not as a plain file.
 */
package com.teldadex.sdk.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;

/**
 * 阅后即焚图片：文件附件，序列化时带自定义类型码 SnapChat。
 */
public class SnapChatAttachment extends FileAttachment {

    static SnapChatAttachment fromData(JSONObject data) {
        SnapChatAttachment attachment = new SnapChatAttachment();
        // A null data object gives an attachment with every file field unset instead of throwing.
        if (data != null) {
            attachment.setUrl(data.getString("url"));
            attachment.setSize(data.getLongValue("size"));
            attachment.setExtension(data.getString("ext"));
            attachment.setDisplayName(data.getString("name"));
            attachment.setMd5(data.getString("md5"));
            attachment.setStreamId(data.getString("streamid"));
        }
        return attachment;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("url", getUrl());
        data.put("size", getSize());
        data.put("ext", getExtension());
        data.put("name", getDisplayName());
        data.put("md5", getMD5());
        data.put("streamid", getStreamId());
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }
}
