/*
 * Static factories build outgoing messages. Each one starts from initSendMessage, which creates a
 * ChatRoomMessageImpl for chat-room sessions and an IMMessageImpl otherwise, and stamps it with a
 * new UUID, the current account as sender, direction Out, status sending, the session and the
 * SDK's current time. The public methods then set the message type, the content and a
 * type-specific attachment filled from the given file or values. createForwardMessage instead
 * deep-clones an existing message, re-stamps the same fields and zeroes the ids.
 * createEmptyMessage sets only the session and time. Callers get the concrete implementation typed
 * as IMMessage.
 */
package com.ixtero.android.sdk.msg;

import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.avchat.AVChatAttachmentImpl;
import com.ixtero.android.chatroom.ChatRoomMessageImpl;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.core.SDKTimeManager;
import com.ixtero.android.sdk.avchat.constant.AVChatType;
import com.ixtero.android.sdk.msg.attachment.AudioAttachment;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.attachment.LocationAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.attachment.VideoAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.util.MediaFileUtils;
import com.ixtero.android.util.CommonUtils;

import java.io.File;
import java.util.List;

/**
 * 消息创建器
 */
public class MessageBuilder {

    /**
     * 创建文本消息
     *
     * @param sessionId   会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType 会话类型
     * @param text        文本内容
     * @return 一条待发送的消息
     */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        // The text goes straight into content with no attachment; null or empty text is not
        // checked here.
        IMMessageImpl message = initSendMessage(sessionId, sessionType);
        // 设定消息类型及内容
        message.setMsgtype(MsgTypeEnum.text.getValue());
        message.setContent(text);
        return message;
    }

    /**
     * 创建文件消息
     *
     * @param sessionId   会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType 会话类型
     * @param file        文件
     * @param displayName 文件显示名字
     * @return 一条待发送的消息
     */
    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        // 构建一条消息体
        IMMessageImpl message = initSendMessage(sessionId, sessionType);

        IMMessageImpl imMessage = message;
        imMessage.setMsgtype(MsgTypeEnum.file.getValue());
        // The display name is used both as the message content and in the attachment.
        imMessage.setContent(displayName);

        FileAttachment attachment = new FileAttachment();
        attachment.setPath(file.getPath());
        // File.length() returns 0 for a file that does not exist, so a missing file yields size 0
        // rather than an error.
        attachment.setSize(file.length());
        attachment.setDisplayName(displayName);
        // The extension comes from the real file name, not from displayName.
        attachment.setExtension(CommonUtils.getFileExtension(file.getName()));

        imMessage.setAttachment(attachment);
        return message;
    }

    /**
     * 创建图片消息
     *
     * @param sessionId   会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType 会话类型
     * @param file        文件
     * @return 一条待发送的消息
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        // Delegates with a null display name.
        return createImageMessage(sessionId, sessionType, file, null);
    }

    /**
     * 创建图片消息
     *
     * @param sessionId   会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType 会话类型
     * @param file        文件
     * @param displayName 文件显示名字
     * @return 一条待发送的消息
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        // 构建一条消息体
        IMMessageImpl message = initSendMessage(sessionId, sessionType);
        IMMessageImpl imMessage = message;
        imMessage.setMsgtype(MsgTypeEnum.image.getValue());
        //消息附件信息，通过继承MsgAttachment可以扩展自定义附件消息
        ImageAttachment attachment = new ImageAttachment();

        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        // Index 0 of the returned array is used as width and index 1 as height.
        int[] size = MediaFileUtils.getImageSize(file);
        attachment.setWidth(size[0]);
        attachment.setHeight(size[1]);
        attachment.setDisplayName(displayName);
        attachment.setExtension(CommonUtils.getFileExtension(file.getName()));
        imMessage.setAttachment(attachment);
        return message;
    }

    /**
     * 创建语音消息
     *
     * @param sessionId   会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType 会话类型
     * @param file        文件
     * @param duration    时长
     * @return 一条待发送的{@link IMMessage}
     */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        // 构建一条消息体
        IMMessageImpl message = initSendMessage(sessionId, sessionType);

        IMMessageImpl imMessage = message;
        imMessage.setMsgtype(MsgTypeEnum.audio.getValue());
        //消息附件信息，通过继承MsgAttachment可以扩展自定义附件消息
        AudioAttachment attachment = new AudioAttachment();

        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        long finalDuration =  duration;
        // Durations from 1 to 999 are raised to 1000; for example 350 becomes 1000, while 0,
        // negative values and 1500 pass unchanged.
        if(duration > 0 && duration < 1000){
            finalDuration = 1000;
        }
        attachment.setSize(file.length());
        // Audio uses the file's own name as its display name; no separate name is taken.
        attachment.setDisplayName(file.getName());
        attachment.setDuration(finalDuration);
        attachment.setExtension(CommonUtils.getFileExtension(file.getName()));

        imMessage.setAttachment(attachment);
        return message;
    }

    /**
     * 创建视频消息
     *
     * @param sessionId   会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType 会话类型
     * @param file        文件
     * @param duration    时长
     * @param width       宽度
     * @param height      高度
     * @param displayName 显示名称
     * @return 一条待发送的消息
     */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType,
                                               File file, long duration, int width, int height, String displayName) {
        // 构建一条消息体
        IMMessageImpl message = initSendMessage(sessionId, sessionType);

        IMMessageImpl imMessage = message;
        imMessage.setMsgtype(MsgTypeEnum.video.getValue());
        //消息附件信息，通过继承MsgAttachment可以扩展自定义附件消息
        VideoAttachment attachment = new VideoAttachment();

        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        attachment.setDuration(duration);
        attachment.setWidth(width);
        attachment.setHeight(height);
        attachment.setDisplayName(displayName);
        attachment.setExtension(CommonUtils.getFileExtension(file.getName()));
        imMessage.setAttachment(attachment);

        // 生成封面
        MediaFileUtils.generateThumbnail(file.getPath(), attachment.getThumbPathForSave());
        return message;
    }

    /**
     * 创建位置消息
     *
     * @param sessionId   会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType 会话类型
     * @param latitude    纬度
     * @param longitude   经度
     * @param address     位置描述
     * @return 一条待发送的消息
     */
    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, double latitude, double longitude, String address) {
        // 构建一条消息体
        IMMessageImpl message = initSendMessage(sessionId, sessionType);

        IMMessageImpl imMessage = message;
        imMessage.setMsgtype(MsgTypeEnum.location.getValue());
        //消息附件信息，通过继承MsgAttachment可以扩展自定义附件消息
        LocationAttachment attachment = new LocationAttachment();

        attachment.setLatitude(latitude);
        attachment.setLongitude(longitude);
        attachment.setAddress(address);
        // A location has no file to transfer, so it is marked transferred right away; the
        // file-based builders leave the attach status unset.
        imMessage.setAttachStatus(AttachStatusEnum.transferred);
        imMessage.setAttachment(attachment);
        return message;
    }

    /**
     * 创建tip消息
     *
     * @param sessionId   会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType 会话类型
     * @return 一条待发送的消息
     */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        IMMessageImpl message = initSendMessage(sessionId, sessionType);
        IMMessageImpl imMessage = message;
        // Only the type is set; any content or attachment is left to the caller.
        imMessage.setMsgtype(MsgTypeEnum.tip.getValue());
        return message;
    }

    /**
     * 创建一条自定义消息
     *
     * @param sessionId        会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType      会话类型
     * @param notificationAttachment 自定义附件
     * @return 一条待发送的消息
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment notificationAttachment) {
        // Delegates with null content and null config.
        return createCustomMessage(sessionId, sessionType,null,notificationAttachment,null);
    }

    /**
     * 创建一条自定义消息
     *
     * @param sessionId        会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType      会话类型
     * @param content          扩展内容，可选填，没有可以传入null
     * @param messageAttachment 自定义附件消息
     * @return 一条待发送的消息
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment messageAttachment) {
        // Delegates with a null config.
        return createCustomMessage(sessionId,sessionType,content,messageAttachment,null);
    }

    /**
     * 创建一条自定义消息
     *
     * @param sessionId         会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType       会话类型
     * @param content           扩展内容，可选填，没有可以传入null
     * @param messageAttachment 自定义附件消息，可选填，没有可以传入null
     * @param customMessageConfig    消息配置，可选填，没有可以传入null
     * @return 一条待发送的消息
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment messageAttachment, CustomMessageConfig customMessageConfig) {
        // 构建一条消息体
        IMMessageImpl message = initSendMessage(sessionId, sessionType);

        IMMessageImpl imMessage = message;
        imMessage.setMsgtype(MsgTypeEnum.custom.getValue());
        //消息附件信息，通过继承MsgAttachment可以扩展自定义附件消息
        
        imMessage.setContent(content);
        // Content, attachment and config are stored as given, and each may be null.
        imMessage.setAttachment(messageAttachment);
        imMessage.setConfig(customMessageConfig);
        return message;
    }

    /**
     * 创建一条音视频消息
     *
     * @param sessionId   会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType 会话类型
     * @param avChatType  音视频类型
     * @param name        名称
     * @param resultJson  结果json
     * @param creatorId   发起者ID
     * @param creatorName 发起者名称
     * @param time        时间
     * @param duration    时长
     * @param accountList 参与者帐号列表
     * @return 一条待发送的消息
     */
    public static IMMessage createAVChatMessage(String sessionId, SessionTypeEnum sessionType,
                                                AVChatType avChatType,
                                                String name, String resultJson, String creatorId,
                                                String creatorName, long time, int duration,
                                                List<String> accountList) {
        // 构建一条消息体
        IMMessageImpl message = initSendMessage(sessionId, sessionType);

        IMMessageImpl imMessage = message;
        imMessage.setMsgtype(MsgTypeEnum.avchat.getValue());
        //消息附件信息，通过继承MsgAttachment可以扩展自定义附件消息
        AVChatAttachmentImpl attachment = new AVChatAttachmentImpl();

        // Every field is copied from the parameters without checks or conversion.
        attachment.setCalltype(avChatType);
        attachment.setName(name);
        attachment.setResultjson(resultJson);
        attachment.setCreatorid(creatorId);
        attachment.setCreatorname(creatorName);
        attachment.setTime(time);
        attachment.setDuration(duration);
        attachment.setAccountLst(accountList);

        imMessage.setAttachment(attachment);
        return message;
    }

    /**
     * 构建一条转发的消息,消息ID和发送者不会被转发
     *
     * @param selectMessage 需要转发的消息
     * @param sessionId     目标会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType   目标会话类型
     * @return 一条待发送的IMMessage
     */
    public static IMMessage createForwardMessage(IMMessage selectMessage, String sessionId, SessionTypeEnum sessionType) {

        // Notification and audio/video call messages cannot be forwarded; null is returned, so
        // callers must handle null.
        if (selectMessage.getMsgType() == MsgTypeEnum.notification || selectMessage.getMsgType() == MsgTypeEnum.avchat) {

            // 不支持转发通知和音视频类型消息
            return null;
        }

        // The cast requires an IMMessageImpl, and any other IMMessage implementation throws
        // ClassCastException; deepClone can itself return null, which is checked next.
        IMMessageImpl forward = ((IMMessageImpl) selectMessage).deepClone();

        if (forward == null) {
            return null;
        }

        forward.setSessionId(sessionId);
        forward.setSessiontype(sessionType);
        // A new UUID, the current account as sender, direction Out, status sending and a fresh
        // time make the copy a new outgoing message.
        forward.setUuid(CommonUtils.generateUuid());
        forward.setFromAccount(SDKGlobal.currAccount());
        forward.setDirect(MsgDirectionEnum.Out);
        forward.setStatus(MsgStatusEnum.sending);
        forward.setTime(SDKTimeManager.getInstance().getCurrentTime());
        // The server id and local id are zeroed so the copy is treated as not yet sent.
        forward.setServerid(0);
        forward.setMsgId(0);

        // A FileAttachment (or a subclass) with a non-empty URL is reset to the def status; other
        // attachments keep the status they had in the clone.
        MsgAttachment attachment = forward.getAttachment();

        // 已有下载地址的文件附件重置附件状态
        if (attachment != null && attachment instanceof FileAttachment
                && !TextUtils.isEmpty(
                ((FileAttachment)attachment).getUrl())) {
            forward.setAttachStatus(AttachStatusEnum.def);
        }
        return forward;
    }

    /**
     * 构建一条空的消息
     */

    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        // Built directly, not through initSendMessage, so it has no UUID, sender, direction or
        // status; only the session and the given time are set.
        IMMessageImpl message = new IMMessageImpl();

        message.setSessionId(sessionId);
        message.setSessiontype(sessionType);
        message.setTime(time);
        return message;
    }

    /**
     * 根据会话ID，会话类型和时间构建一条消息体,通用属性初始化
     *
     * @param sessionId   会话ID，根据不同的会话类型，sessionId为用户帐号或群id
     * @param sessionType 会话类型
     * @return 指定会话ID，会话类型和时间的消息体
     */
    private static IMMessageImpl initSendMessage(String sessionId, SessionTypeEnum sessionType) {
        // 构建一条消息体
        IMMessageImpl message = sessionType == SessionTypeEnum.ChatRoom ? new ChatRoomMessageImpl() : new IMMessageImpl();
        // 设定消息的唯一识别id
        message.setUuid(CommonUtils.generateUuid());
        //设定会话ID及发送方账号
        message.setSessionId(sessionId);
        // The sender is read from SDKGlobal.currAccount() when the message is built, not when it
        // is sent.
        message.setFromAccount(SDKGlobal.currAccount());
        //此消息的方向，发送 或者接收
        message.setDirect(MsgDirectionEnum.Out);
        // 消息状态
        message.setStatus(MsgStatusEnum.sending);
        // 设定会话类型
        message.setSessiontype(sessionType);
        // 消息在会话中的时间，用于排序
        message.setTime(SDKTimeManager.getInstance().getCurrentTime());
        // The time comes from SDKTimeManager, and it orders the message within its session.
        return message;
    }

}
