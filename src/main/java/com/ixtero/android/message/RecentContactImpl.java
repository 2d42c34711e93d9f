/*
 * Holds one recent-contact row as plain fields and turns the stored raw forms into typed values
 * each time they are read. The message type is an int mapped to MsgTypeEnum, the attachment is a
 * string parsed with the message type, and the extension is a JSON string decoded to a map. The
 * sender's display name comes from SenderNickCache at read time.
 */
package com.ixtero.android.message;

import android.text.TextUtils;

import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;

import java.io.Serializable;
import java.util.Map;

/**
 * A row of the recent contacts (table lstmsg).
 */
public class RecentContactImpl implements RecentContact, Serializable {

    /**
     * Returned as the contact id; the row's key.
     */
    private String uid;
    /**
     * Stays P2P and success unless a setter changes it.
     */
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    private String messageId;
    private String fromAccount;
    /**
     * Kept as the raw int, so a value with no matching enum constant is still stored and
     * getMsgType only converts it when read.
     */
    private int msgType;
    private MsgStatusEnum msgStatus = MsgStatusEnum.success;
    private int unreadCount;
    private String content;
    private String attach;
    private long time;
    private long tag;
    private String extension;

    @Override
    public String getContactId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public String getFromNick() {
        // Falls back to the account when no nick is cached, or when the cached nick is empty, so
        // the result is only null when fromAccount is null.
        String nick = SenderNickCache.get().getNick(fromAccount);
        return TextUtils.isEmpty(nick) ? fromAccount : nick;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return messageId;
    }

    public void setRecentMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return MsgTypeEnum.typeOfValue(msgType);
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    @Override
    public MsgAttachment getAttachment() {
        // Parsed again on every call, so callers get a new object each time and changes to it do
        // not reach attach.
        return IMMessageImpl.parseAttachment(msgType, attach);
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void setTag(long tag) {
        this.tag = tag;
    }

    @Override
    public long getTag() {
        return tag;
    }

    public String getExtensionJson() {
        return extension;
    }

    public void setExtensionJson(String extension) {
        this.extension = extension;
    }

    @Override
    public Map<String, Object> getExtension() {
        // Decoded on every call; setExtension stores the encoded string, so a map passes through
        // the codec both ways before it is read back.
        return ExtensionCodec.decodeMap(extension);
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = ExtensionCodec.encodeMap(extension);
    }
}
