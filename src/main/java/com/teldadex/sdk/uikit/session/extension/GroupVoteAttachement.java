/*
 * Group-vote attachment that stores a vote id and a topic in the attachment data under the keys
 * voteid and topic.
 */
package com.teldadex.sdk.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 群投票：投票 id 和主题（页面地址由 AppConfigCache "groupvoteurl" 加 voteid 组成）。
 */
public class GroupVoteAttachement extends CustomAttachment {

    private String voteId;
    private String topic;

    public GroupVoteAttachement() {
        super(CustomAttachmentType.GroupVote);
    }

    public String getVoteId() {
        return voteId;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    protected void parseData(JSONObject data) {
        // parseData and packData use the same two keys, so a packed attachment parses back to the
        // same id and topic; a key missing from the data leaves its field null.
        voteId = data.getString("voteid");
        topic = data.getString("topic");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("voteid", voteId);
        data.put("topic", topic);
        return data;
    }
}
