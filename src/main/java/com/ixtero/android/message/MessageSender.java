/*
 * Sends an outgoing chat message. sendMessage checks the receiver, sets the time and stores the
 * message locally with a fail status; on a resend it updates the existing row instead. For
 * messages other than avchat it also marks the session's recent contact as sending and adds the
 * uuid to SendingTracker. A file attachment that is not marked as forwarded and has no URL is
 * first copied to an MD5-named storage path and uploaded, and the upload callback then either
 * marks the message failed or sends it. sendMsgPayload turns the message into integer-keyed
 * MessageProps, picks a packet class by session type and passes it to RequestDispatcher.
 */
package com.ixtero.android.message;

import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.constant.SendPriority;
import com.ixtero.android.biz.packet.message.BroadcastMessagePacket;
import com.ixtero.android.biz.packet.message.MessagePacketWrapper;
import com.ixtero.android.biz.packet.message.P2PMessagePacket;
import com.ixtero.android.biz.packet.message.ServiceOnlineMessagePacket;
import com.ixtero.android.biz.packet.message.TeamMessagePacket;
import com.ixtero.android.core.ClientInfoProvider;
import com.ixtero.android.core.SDKTimeManager;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.invocation.MessageStatusDispatcher;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.net.http.upload.HttpUploadManager;
import com.ixtero.android.net.http.upload.UploadCallback;
import com.ixtero.android.net.http.util.FileUtils;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.attachment.AudioAttachment;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.attachment.VideoAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.UserService;
import com.ixtero.android.user.UserDepartStore;
import com.ixtero.android.util.Md5Utils;
import com.ixtero.android.util.storage.StoragePathUtils;
import com.ixtero.android.util.storage.StorageType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送消息实体
 */
public class MessageSender {

    /**
     * Supplies a default extension, used by sendMessage only when the attachment has none: images
     * get jpg, videos get mp4, and any other attachment gets an empty string, which
     * saveFileAttachment then treats as having no extension.
     */
    protected static String getMediaExtension(FileAttachment attachment) {
        if (attachment instanceof ImageAttachment) {
            return "jpg";
        }
        if (attachment instanceof VideoAttachment) {
            return "mp4";
        }

        return "";
    }

    /**
     * Stores a tip message in the message's session without sending it, with the text under the
     * remote extension key "content". Unread counting is switched off so the tip does not add to
     * the unread count, and the status is success so it is not shown as a failed send.
     */
    public static void insertLocalTipMessage(String content, IMMessageImpl message) {
        Map<String, Object> map = new HashMap<>(1);
        map.put("content", content);
        IMMessage tipMessage = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        tipMessage.setRemoteExtension(map);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tipMessage.setConfig(config);
        tipMessage.setStatus(MsgStatusEnum.success);

        MsgService service = UcSTARSDKClient.getService(MsgService.class);
        service.saveMessageToLocal(tipMessage, true);
    }

    /**
     * Moves the attachment onto a path named by its content hash. The hash comes from the file, or
     * from the thumbnail for an image whose file is missing. Example: an image with md5 "abc" and
     * extension "jpg" gets buildPath("abc", TYPE_IMAGE) + ".jpg". The attachment's path is
     * replaced with this path, which sendMessage then uploads.
     */
    protected static void saveFileAttachment(IMMessageImpl message) {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String md5 = Md5Utils.getFileMd5(attachment.getPath());
        if (message.getMsgType() == MsgTypeEnum.image
                && (TextUtils.isEmpty(attachment.getPath()) || !new File(attachment.getPath()).exists())) {
            // 本地图片不存在时使用缩略图计算md5
            md5 = Md5Utils.getFileMd5(attachment.getThumbPath());
        }

        attachment.setMd5(md5);

        // TYPE_FILE covers any FileAttachment that is not an audio, image or video attachment.
        StorageType storageType = StorageType.TYPE_FILE;
        if (attachment instanceof AudioAttachment) {
            storageType = StorageType.TYPE_AUDIO;
        } else if (attachment instanceof ImageAttachment) {
            storageType = StorageType.TYPE_IMAGE;
        } else if (attachment instanceof VideoAttachment) {
            storageType = StorageType.TYPE_VIDEO;
        }

        String ext = attachment.getExtension();

        String MD5path = null;

        if (TextUtils.isEmpty(ext)) {
            MD5path = StoragePathUtils.buildPath(md5, storageType);
        } else {
            MD5path = StoragePathUtils.buildPath(md5, storageType) + "." + ext;
        }
        // The copy is made only when the target does not exist yet, so sending the same content
        // twice reuses one stored file.
        if (!FileUtils.exists(MD5path)) {
            /**
             * 不存在就先拷贝到正确的路径
             */
            FileUtils.copyFile(attachment.getPath(), MD5path);
        }

        attachment.setPath(MD5path);
    }

    /**
     * @param isResend         是否为重发消息
     * @param tx        业务参数
     */
    public static void sendMessage(IMMessageImpl message, boolean isResend, InvocationTx tx) {
        // For a resend this is narrowed below to whether a stored row actually exists, so it
        // decides between updating a row and inserting one.
        boolean updateExisting = isResend;
        // The check runs before anything is stored or tracked, so a message with no receiver
        // leaves no local trace.
        if (TextUtils.isEmpty(message.getSessionId())) {
            LogWrapper.err("core", "no message receiver");
            throw new IllegalArgumentException("Receiver cannot be null");
        }

        boolean needUpload = false;

        if (isResend) {
            // 需要重新发送的消息
            long originMsgId = MessageDao.readMsgId(message.getUuid());
            message.setMsgId(originMsgId);
            message.setTime(SDKTimeManager.getInstance().getCurrentTime());
            // 本地已有该消息时更新已有消息内容
            updateExisting = originMsgId > 0;
        }

        // Only a time of 0 or less is replaced, so a time the caller set on a first send is kept.
        if (message.getTime() <= 0) {
            message.setTime(SDKTimeManager.getInstance().getCurrentTime());
        }

        // -1 marks an unknown department; sendMsgPayload adds the department field only when it is
        // 0 or more.
        long departId = SDKGlobal.isUserInfoSaved() ? UserDepartStore.getDepartId(message.getFromAccount()) : -1;

        // The local record starts as fail, and later steps change it. New avchat messages are not
        // inserted, and they are neither tracked nor added to the recent contacts below.
        if (updateExisting) {
            MessageDao.updateMsgStatus(message, MsgStatusEnum.fail);
        } else {
            if (message.getMsgType() != MsgTypeEnum.avchat) {
                MessageDao.saveMsg(message, MsgStatusEnum.fail);
            }
        }

        // Once the uuid is in SendingTracker, every failure path in this class that runs after a
        // file attachment check removes it again.
        if (message.getMsgType() != MsgTypeEnum.avchat) {
            // 构建最近联系人的信息
            RecentContactImpl recent = ExtensionCodec.buildRecentContact(message);

            // 添加到发送队列
            SendingTracker.getInstance().add(message.getUuid());

            recent.setMsgStatus(MsgStatusEnum.sending);
            MessageStatusDispatcher.dispatchRecentContact(recent);
        }

        /**
         * 非转发的文件类附件若尚未上传，则先异步上传再发送，否则直接发送
         */
        final MsgAttachment msgAttachment = message.getAttachment();

        // The "forward" local extension value must be a String or absent, since the cast throws
        // otherwise. Only the exact text "true" marks a forward, and a forwarded message skips the
        // upload branch.
        boolean forward = false;
        if (message.getLocalExtension() != null) {
            Map<String, Object> localExtension = message.getLocalExtension();
            if (localExtension != null) {
                forward = "true".equals((String) localExtension.get("forward"));
            }
        }

        if (!forward && msgAttachment != null && msgAttachment instanceof FileAttachment) {
            final IMMessageImpl msg = message;

            FileAttachment attachment = (FileAttachment) msgAttachment;
            String filePath = attachment.getPath();
            if (message.getMsgType() == MsgTypeEnum.image
                    && (TextUtils.isEmpty(filePath) || !new File(filePath).exists())) {
                // 本地图片不存在时使用缩略图
                filePath = attachment.getThumbPath();
            }

            // The upload runs only when the attachment has no URL yet and has a usable local path;
            // otherwise needUpload stays false and the payload is sent directly.
            if (TextUtils.isEmpty(attachment.getUrl()) && !TextUtils.isEmpty(filePath)) {

                MsgTypeEnum msgtype = message.getMsgType();
                // A zero-size audio, image or video is marked failed, reported, untracked and
                // rejected with an exception. A plain file attachment of size 0 passes through.
                if ((msgtype == MsgTypeEnum.audio || msgtype == MsgTypeEnum.image || msgtype == MsgTypeEnum.video)
                        && attachment.getSize() == 0) {
                    LogWrapper.err("core", "the size of file attachment is 0");
                    msg.setStatus(MsgStatusEnum.fail);
                    MessageStatusDispatcher.dispatchStatus(msg);
                    SendingTracker.getInstance().remove(msg.getUuid());
                    throw new IllegalArgumentException("the size of file attachment is 0");
                }

                // The attachment status is set to transferring before the upload starts, so
                // listeners see it during the whole upload.
                msg.setAttachStatus(AttachStatusEnum.transferring);
                /**
                 * 检查此附件的后缀名
                 */
                if (TextUtils.isEmpty(attachment.getExtension())) {
                    attachment.setExtension(getMediaExtension(attachment));
                }

                // A first send always normalizes the file. A resend does so only when no MD5 is
                // stored yet, which avoids copying an attachment that was already moved.
                if (!isResend || TextUtils.isEmpty(attachment.getMD5())) {
                    saveFileAttachment(msg);
                }
                // The attachment is read again after saveFileAttachment because that method
                // changed its path and MD5. The final alias lets the callback below use it.
                FileAttachment md5Attachment = (FileAttachment) msg.getAttachment();
                final FileAttachment attachment2Upload = md5Attachment;
                String sendFilePath = md5Attachment.getPath();
                // The same thumbnail fallback as above applies to the file that is actually
                // uploaded.
                if (message.getMsgType() == MsgTypeEnum.image
                        && (TextUtils.isEmpty(sendFilePath) || !new File(sendFilePath).exists())) {
                    // 本地图片不存在时上传缩略图
                    sendFilePath = md5Attachment.getThumbPath();
                }
                // The upload reports back through the callback, so sendMessage can return before
                // the payload goes out. The MD5 and display name set above go with the file.
                HttpUploadManager.getInstance().uploadFile(message.getSessionId(), sendFilePath, md5Attachment.getMD5(),
                        md5Attachment.getDisplayName(), tx, new UploadCallback() {
                            @Override
                            public void onFailed() {
                                markSendFailed();
                            }

                            @Override
                            public void onResponseError(int errorCode) {
                                // Every response error marks the message failed. Only codes 600
                                // and 601 also add a local tip explaining the refusal, using the
                                // texts given here.
                                markSendFailed();
                                String tip = "";
                                if (errorCode == 600) {
                                    tip = "对不起，您发送文件超出限制";
                                    insertLocalTipMessage(tip, msg);
                                } else if (errorCode == 601) {
                                    tip = "对不起，您没有权限发送文件";
                                    insertLocalTipMessage(tip, msg);
                                }
                            }

                            // Shared by both failure callbacks: it sets the message and attachment
                            // status to fail, notifies listeners and removes the uuid from
                            // SendingTracker.
                            private void markSendFailed() {
                                msg.setStatus(MsgStatusEnum.fail);
                                msg.setAttachStatus(AttachStatusEnum.fail);
                                MessageStatusDispatcher.dispatchStatus(msg);
                                SendingTracker.getInstance().remove(msg.getUuid());
                            }

                            @Override
                            public void onCompleted(String streamId) {
                                // The stream id returned by the upload is stored on the attachment
                                // and the status becomes transferred. The row is written again,
                                // still as fail, and the time is reset to the moment the upload
                                // finished before the payload is sent.
                                attachment2Upload.setStreamId(streamId);
                                msg.setAttachment(attachment2Upload);
                                msg.setAttachStatus(AttachStatusEnum.transferred);
                                try {
                                    MessageDao.updateMsgStatus(msg, MsgStatusEnum.fail);
                                    msg.setTime(SDKTimeManager.getInstance().getCurrentTime());
                                    sendMsgPayload(msg, departId, isResend, tx);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onUploadProgress(long current, long total) {
                                // Progress is reported by the message uuid so listeners can match
                                // it to the message on screen.
                                MessageStatusDispatcher.dispatchProgress(msg.getUuid(), current, total);
                            }
                        }
                );
                // This stops the direct send below; for uploaded attachments only onCompleted
                // sends the payload.
                needUpload = true;
            }
        }

        if (!needUpload) {
            sendMsgPayload(message, departId, isResend, tx);
        }
    }

    /**
     * Fills MessageProps with integer keys: required fields always, optional ones only when
     * non-empty or set. The sender comes from SDKGlobal.currAccount(), not from the message's from
     * account.
     */
    private static void sendMsgPayload(IMMessageImpl message,long departId, boolean isResend, InvocationTx tx) {
        MessageProps props = new MessageProps();
        props.put(0, message.getSessionType().getValue());
        props.put(1, message.getSessionId());
        props.put(2, SDKGlobal.currAccount());
        props.put(4, message.getFromClientType());
        props.put(7, message.getTime());
        props.put(9, message.getContent());
        props.put(8, message.getMsgType().getValue());
        props.put(11, message.getUuid());

        String remoteext = message.getRemoteext();
        if (!TextUtils.isEmpty(remoteext)) {
            props.put(15, remoteext);
        }

        if (!TextUtils.isEmpty(message.getPushContent())) {
            props.put(17, message.getPushContent());
        }

        if (!TextUtils.isEmpty(message.getPayload())) {
            props.put(16, message.getPayload());
        }

        // A departId of -1 from sendMessage leaves the department key out.
        if (departId >= 0) {
            props.put(14, departId);
        }

        // The attachment JSON, built after any upload, includes the stream id set in onCompleted.
        String attachStr = message.getAttachJson(true);
        if (!TextUtils.isEmpty(attachStr)) {
            props.put(10, attachStr);
        }

        if (isResend) {
            props.put(13, 1);
        }

        // When the receiver is the current account, the client id is added as well.
        if (message.getSessionId().equals(SDKGlobal.currAccount())) {
            props.put(5, ClientInfoProvider.getClientId());
        }

        // A null force-push list is sent as the fixed marker string instead of a joined account
        // list.
        if (message.getMemberPushOption() != null) {
            props.put(20, message.getMemberPushOption().isForcePush() ? 1 : 0);
            props.put(19, message.getMemberPushOption().getForcePushContent());
            List<String> forcePushAccounts = message.getMemberPushOption().getForcePushList();
            props.put(18, forcePushAccounts == null ? "#%@all@%#" : ExtensionCodec.joinList(forcePushAccounts));
        }

        // Only the off state of these enable flags is written (as 0), and only the on state of
        // receipt and ding (as 1); in every other case the key is left out.
        if (message.getConfig() != null) {
            if (!message.getConfig().enableHistory) {
                props.put(100, 0);
            }

            if (!message.getConfig().enableRoaming) {
                props.put(101, 0);
            }

            if (!message.getConfig().enableSelfSync) {
                props.put(102, 0);
            }

            if (!message.getConfig().enablePush) {
                props.put(107, 0);
            }

            if (!message.getConfig().enableUnreadCount) {
                props.put(109, 0);
            }

            if (!message.getConfig().enablePushNick) {
                props.put(110, 0);
            }

            if (!message.getConfig().enableRoute) {
                props.put(105, 0);
            }

            if (message.getConfig().enableReceipt) {
                props.put(111, 1);
            }

            if(message.getConfig().enableDing){
                props.put(112,1);
            }
        }

        if (message.getNIMAntiSpamOption() != null) {
            props.put(21, message.getNIMAntiSpamOption().enable ? 1 : 0);
            props.put(22, message.getNIMAntiSpamOption().content);
        }

        // 扩展字段中补充发送者名称
        if (message.getLocalExtension() != null) {
            Map<String, Object> localExt = message.getLocalExtension();

            if (localExt.get("sendername") == null) {
                UserInfoProvider.UserInfo sendUser = UcSTARSDKClient.getService(UserService.class).getUserInfo(message.getFromAccount());
                if (sendUser != null && !TextUtils.isEmpty(sendUser.getName())) {
                    localExt.put("sendername", sendUser.getName());
                    message.setLocalExtension(localExt);
                }
            }
            props.put(25, ExtensionCodec.encodeExtension(message.getLocalExtension()));
        } else {
            // With no local extension, a new map is created only when a sender name is found;
            // otherwise key 25 is not sent at all.
            UserInfoProvider.UserInfo sendUser = UcSTARSDKClient.getService(UserService.class).getUserInfo(message.getFromAccount());
            if (sendUser != null && !TextUtils.isEmpty(sendUser.getName())) {
                Map<String, Object> localExt = new HashMap<>();
                localExt.put("sendername", sendUser.getName());
                message.setLocalExtension(localExt);
                props.put(25, ExtensionCodec.encodeExtension(message.getLocalExtension()));
            }
        }

        // 根据sessionType构建消息发送包
        P2PMessagePacket msg = null;
        // The variable has type P2PMessagePacket, so the Team, Broadcast and ServiceOnline packets
        // are its subclasses. Any other session type leaves msg null and nothing is dispatched.
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            msg = new P2PMessagePacket();
            msg.getPacketHead().setField(message.getSessionId());
        } else if (message.getSessionType() == SessionTypeEnum.Team) {
            msg = new TeamMessagePacket();
            msg.getPacketHead().setField(message.getSessionId());
        } else if (message.getSessionType() == SessionTypeEnum.Broadcast) {
            msg = new BroadcastMessagePacket();
            msg.getPacketHead().setField(message.getSessionId());
        } else if (message.getSessionType() == SessionTypeEnum.ServiceOnline) {
            msg = new ServiceOnlineMessagePacket();
            msg.getPacketHead().setField(message.getSessionId());
        }

        LogWrapper.infoTest("send message payload = " + message.getPushPayload());

        // 将消息发送出去
        if (msg != null) {
            // The transaction and props are attached before wrapping, and the packet is queued at
            // NORMAL priority.
            msg.setTransaction(tx);
            msg.setMessageProps(props);
            // 移交给请求分发器发包
            RequestDispatcher.getDispatcher().dispatch(new MessagePacketWrapper(msg, SendPriority.NORMAL));
        }
    }
}
