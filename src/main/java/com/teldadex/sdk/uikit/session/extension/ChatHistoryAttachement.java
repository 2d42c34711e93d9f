/*
 * Holds two string lists, message ids and short summaries, and maps them to the data object under
 * the keys msgids and contents.
 */
package com.teldadex.sdk.uikit.session.extension;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并转发的聊天记录：被转发消息的 id 和前几条的摘要（"发送者: 内容"）。
 */
public class ChatHistoryAttachement extends CustomAttachment {

    private List<String> msgIds;
    private List<String> shortContents;

    public ChatHistoryAttachement() {
        // CustomAttachParser uses the ChatHistory type code to pick this class.
        super(CustomAttachmentType.ChatHistory);
    }

    public ChatHistoryAttachement(List<String> msgIds, List<String> shortContents) {
        this();
        this.msgIds = msgIds;
        this.shortContents = shortContents;
    }

    public List<String> getMsgIds() {
        return msgIds;
    }

    public List<String> getShortContents() {
        return shortContents;
    }

    @Override
    protected void parseData(JSONObject data) {
        // An absent array leaves the field null rather than an empty list.
        msgIds = toList(data.getJSONArray("msgids"));
        shortContents = toList(data.getJSONArray("contents"));
    }

    private static List<String> toList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // These keys must match the ones in parseData for a value to survive a round trip.
        data.put("msgids", msgIds);
        data.put("contents", shortContents);
        return data;
    }
}
