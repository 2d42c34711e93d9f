/*
 * Holds one chat message in memory, with the fields MessageDao reads from and writes to the
 * msghistory table. Message type, session type and status are kept either as enums or as raw int
 * codes. The attachment is kept as a parsed object. parseAttachment rebuilds it from stored text
 * and picks its class from the current msgtype, so the type must be set before the attachment
 * text. Remote and local extensions and the push payload are kept as encoded text and go through
 * ExtensionCodec on each map get and set. The sender nick and the read state are looked up in
 * shared caches at call time, not stored.
 */
package com.ixtero.android.message;

import android.text.TextUtils;

import com.ixtero.android.avchat.AVChatAttachmentImpl;
import com.ixtero.android.sdk.msg.attachment.AudioAttachment;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.FlutterAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.attachment.LocationAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachmentParser;
import com.ixtero.android.sdk.msg.attachment.NotificationAttachment;
import com.ixtero.android.sdk.msg.attachment.VideoAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.IxteRoAntiSpamOption;
import com.ixtero.android.sdk.msg.model.MemberPushOption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * A message as the SDK keeps it: identity (uuid, local id, server id), session, sender, type,
 * content, attachment, extensions, push settings and status.
 */
public class IMMessageImpl implements IMMessage {

    /**
     * Local row id that the database assigns; it stays 0 until MessageDao.saveMsg stores the
     * message and gets a positive id back.
     */
    private long msgId;
    private long serverid;
    /**
     * The uuid is the key MessageDao uses for replace, update, delete and lookup, and it is the
     * only field isTheSame compares.
     */
    private String uuid;
    private String sessionId;
    /**
     * These defaults make a new message an outgoing P2P text message in the sending state, with
     * the default attachment status, until setters or a database row change them.
     */
    private SessionTypeEnum sessiontype = SessionTypeEnum.P2P;
    private String fromAccount;
    private int fromClientType;
    private int msgtype = MsgTypeEnum.text.getValue();
    private String content;
    private MsgAttachment attachment;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private long time;
    /**
     * The extensions and the push payload are held as encoded text, and this text form is what
     * gets stored; the map accessors below convert to and from it through ExtensionCodec.
     */
    private String remoteext;
    private String localext;
    private String pushContent;
    private String payload;
    private CustomMessageConfig config;
    private MemberPushOption memberPushOption;
    private IxteRoAntiSpamOption antiSpamOption;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getServerid() {
        return serverid;
    }

    public void setServerid(long serverid) {
        this.serverid = serverid;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        // A null uuid on either side gives false, so a message without a uuid never matches
        // anything, not even itself.
        return message != null && uuid != null && uuid.equals(message.getUuid());
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessiontype;
    }

    public int getSessiontype() {
        // -1 stands for a missing session type; MessageDao writes this int into the sessiontype
        // column.
        return sessiontype == null ? -1 : sessiontype.getValue();
    }

    public void setSessiontype(SessionTypeEnum sessiontype) {
        this.sessiontype = sessiontype;
    }

    @Override
    public String getFromNick() {
        // The nick is read from the shared sender cache on every call; when the cache has no nick
        // or an empty one, the account id is returned instead.
        String nick = SenderNickCache.get().getNick(fromAccount);
        return TextUtils.isEmpty(nick) ? fromAccount : nick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        // The raw code is mapped to the enum on each call; the int itself is what gets stored.
        return MsgTypeEnum.typeOfValue(msgtype);
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void setFromAccount(String account) {
        this.fromAccount = account;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public int getFromClientType() {
        return fromClientType;
    }

    public void setFromClientType(int fromClientType) {
        this.fromClientType = fromClientType;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    /** Reads the attachment text for this message's type (set the type first). */
    public void setAttachment(String json) {
        // This uses the msgtype already set, so the same text parses into a different class if the
        // type is changed later; MessageDao.fromCursor sets the type before calling this.
        this.attachment = parseAttachment(msgtype, json);
    }

    static MsgAttachment parseAttachment(int msgtype, String json) {
        // Null or empty text gives no attachment rather than an empty object.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Each built-in type maps to its own class: image, audio, video, file, location,
        // notification, avchat and broadcast. Notification and avchat go through static factories
        // instead of constructors.
        switch (MsgTypeEnum.typeOfValue(msgtype)) {
            case image:
                return new ImageAttachment(json);
            case audio:
                return new AudioAttachment(json);
            case video:
                return new VideoAttachment(json);
            case file:
                return new FileAttachment(json);
            case location:
                return new LocationAttachment(json);
            case notification:
                return NotificationAttachment.parse(json);
            case avchat:
                return AVChatAttachmentImpl.fromJsonString(json);
            case broadcast:
                return new BroadcastAttachment(json);
            default: {
                // Every other type code, text included, goes through the single parser registered
                // under the custom type's value. When no parser is registered, or it returns null,
                // the text is wrapped in a FlutterAttachment, so non-empty text always yields an
                // attachment on this branch.
                MsgAttachmentParser parser = SendingTracker.getInstance().getAttachmentParsers().get(MsgTypeEnum.custom.getValue());
                MsgAttachment a = parser == null ? null : parser.parse(json);
                return a != null ? a : new FlutterAttachment(json);
            }
        }
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    /** The attachment text: for sending (no local paths) or for storing. */
    public String getAttachJson(boolean send) {
        return attachment == null ? null : attachment.toJson(send);
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    public String getRemoteext() {
        return remoteext;
    }

    public void setRemoteext(String remoteext) {
        this.remoteext = remoteext;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        // The map is decoded from the stored text on each call; setRemoteExtension replaces that
        // text as a whole.
        return ExtensionCodec.decodeMap(remoteext);
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteext = ExtensionCodec.encodeMap(remoteExtension);
    }

    public String getLocalext() {
        return localext;
    }

    public void setLocalext(String localext) {
        this.localext = localext;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        // Same scheme as the remote extension, backed by localext.
        return ExtensionCodec.decodeMap(localext);
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localext = ExtensionCodec.encodeMap(localExtension);
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        // The push payload map is decoded from the payload text on each call.
        return ExtensionCodec.decodeMap(payload);
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.payload = ExtensionCodec.encodeMap(pushPayload);
    }

    @Override
    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    @Override
    public void setMemberPushOption(MemberPushOption memberPushOption) {
        this.memberPushOption = memberPushOption;
    }

    public IxteRoAntiSpamOption getNIMAntiSpamOption() {
        return antiSpamOption;
    }

    public void setNIMAntiSpamOption(IxteRoAntiSpamOption antiSpamOption) {
        this.antiSpamOption = antiSpamOption;
    }

    /** An outgoing P2P message the other party has read (by its read receipt). */
    @Override
    public boolean isRemoteRead() {
        // All three conditions must hold, so incoming messages and team messages always give
        // false. The receipt cache is asked with this message's session id and time, and only a
        // count of exactly 1 counts as read.
        return direct == MsgDirectionEnum.Out && sessiontype == SessionTypeEnum.P2P
                && MessageReceiptCache.get().getMsgReadNum(sessionId, time) == 1;
    }

    /** A copy through serialization; null when a part can't be copied. */
    public IMMessageImpl deepClone() {
        // Writes this object into an in-memory byte stream and reads it straight back, so the
        // result is a new object graph built by Java serialization rather than a field-by-field
        // copy.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return (IMMessageImpl) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
