/*
 * Contract for a session-list entry. Most getters describe the entry's last message (id, type,
 * status, content, time, attachment and sender), while getContactId and getSessionType name the
 * session. Only the message status, tag and extension have setters.
 */
package com.ixtero.android.sdk.msg.model;

import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * One entry of the session list: the other party or team, its last message and unread count.
 */
public interface RecentContact {

    String getContactId();

    String getFromAccount();

    String getFromNick();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getMsgStatus();

    void setMsgStatus(MsgStatusEnum msgStatus);

    int getUnreadCount();

    String getContent();

    long getTime();

    MsgAttachment getAttachment();

    void setTag(long tag);

    long getTag();

    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);
}
