package com.ixtero.android.message;

import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.UIBindInfo;
import com.ixtero.android.biz.BizConfig;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.handler.BaseResponseHandler;
import com.ixtero.android.biz.response.Response;
import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.invocation.MessageStatusDispatcher;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.net.http.download.DownloadCallback;
import com.ixtero.android.net.http.download.DownloadManager;
import com.ixtero.android.net.http.download.FileDownloadTask;
import com.ixtero.android.net.http.upload.HttpResponse;
import com.ixtero.android.net.http.upload.UrlRequest;
import com.ixtero.android.notification.StatusBarNotifier;
import com.ixtero.android.core.ClientInfoProvider;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.MemberPushOption;
import com.ixtero.android.sdk.msg.model.IxteRoAntiSpamOption;
import com.ixtero.android.user.UserInfoStore;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.android.util.CommonUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHelper {
    public static FileDownloadTask createFileDownload(IMMessageImpl message, boolean downloadThumb, InvocationTx invocationTx) {
        return doCreateFileDownload(message, downloadThumb, invocationTx, new AttachmentListener());
    }

    protected static FileDownloadTask doCreateFileDownload(IMMessageImpl message, boolean downloadThumb, InvocationTx invocationTx, AttachmentListener attachmentListener) {
        final InvocationTx iTran = invocationTx;
        final FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        String path;
        if (TextUtils.isEmpty(fileAttachment.getStreamId())) {
            processResponse(iTran, 414);
            return null;
        }
        // Thumbnails always set the thumb path. A full download sets the attachment path only when
        // it has none, yet it still saves to the path chosen here.
        path = fileAttachment.getPathForSave();
        if (message.getMsgType() == MsgTypeEnum.image) {
            if (downloadThumb) {
                path = fileAttachment.getThumbPathForSave();
                fileAttachment.setThumbPath(path);
            } else if (TextUtils.isEmpty(fileAttachment.getPath())) {
                fileAttachment.setPath(path);
            }
        } else if (TextUtils.isEmpty(fileAttachment.getPath())) {
            fileAttachment.setPath(path);
        }
        // A file already on disk is not downloaded again. It completes with 414 if the status
        // already says transferred, otherwise with 200 after marking it transferred. Callers get
        // null in both cases, as well as when there is no stream id.
        if (new File(path).exists()) {
            if (message.getAttachStatus() == AttachStatusEnum.transferred) {
                processResponse(iTran, 414);
            } else {
                setAttachmentStatus(attachmentListener, message, AttachStatusEnum.transferred);
                processResponse(iTran, 200);
            }
            return null;
        }
        // Marked as transferring before any network request, so the uuid is tracked while the
        // address lookup is pending.
        setAttachmentStatus(attachmentListener, message, AttachStatusEnum.transferring);
        FileDownloadTask fdt = new FileDownloadTask(null, path, new DownloadCallback() {
            // Starts from the stored size, and is replaced once the download reports its total.
            private long size = fileAttachment.getSize();

            @Override
            public final void onTotalSize(long total) {
                this.size = total;
            }

            @Override
            public final void onCompleted() {
                fileAttachment.setErrMsg("");
                MessageHelper.setAttachmentStatus(attachmentListener, message, AttachStatusEnum.transferred);
                MessageHelper.processResponse(iTran, 200);
                message.setStatus(MsgStatusEnum.success);
                message.setAttachStatus(AttachStatusEnum.transferred);
                // a download that ends after a newer message came leaves that one the session's last
                RecentContactImpl recent = MessageDao.findRecentContact(message.getSessionId(), message.getSessionType());
                if (recent == null || recent.getTime() <= message.getTime()) {
                    MessageStatusDispatcher.notifyRecentContact(ExtensionCodec.toRecentContact(message, 0));
                }
            }

            @Override
            public final void onError(String error) {
                fileAttachment.setErrMsg(error);
                MessageHelper.setAttachmentStatus(attachmentListener, message, AttachStatusEnum.fail);
                MessageHelper.processResponse(iTran, 500);
            }

            @Override
            public final void onFailed() {
                fileAttachment.setErrMsg("");
                MessageHelper.setAttachmentStatus(attachmentListener, message, AttachStatusEnum.fail);
                MessageHelper.processResponse(iTran, 500);
            }

            @Override
            public final void onTransferProgress(long transferred) {
                // No progress is reported while the total size is unknown (0).
                if (this.size != 0) {
                    attachmentListener.onAttachmentProgress(message, transferred, this.size);
                }
            }

            @Override
            public final void onStarted() {
            }
        });
        fdt.setMd5(fileAttachment.getMD5());
        fdt.setDisplayName(fileAttachment.getDisplayName());
        String streamId = fileAttachment.getStreamId();
        // For these streams the task is created without a URL. The URL, direct flag and token are
        // set in the response handler, just before the task starts, so the returned task has no
        // URL yet.
        if (TextUtils.isEmpty(streamId) || !streamId.startsWith("jsi_")) {
            DownloadManager.getInstance().start(fdt);
        } else {
            // "jsi_" streams first ask the server for the download address
            String fromId = message.getSessionId();
            MessageProps props = new MessageProps();
            props.put(0, streamId);
            fileAttachment.getExtension();
            fileAttachment.getMD5();
            props.put(1, fileAttachment.getDisplayName());
            props.put(2, fromId);
            props.put(3, SDKGlobal.currAccount());
            // Falls back to client type "1" when no SDK option is set.
            props.put(4, SDKGlobal.getSDKOption() != null ? SDKGlobal.getSDKOption().clientType + "" : "1");
            props.put(6, fileAttachment.getMD5());
            props.put(7, message.getUuid());
            props.put(8, message.getMsgType().getValue());
            props.put(9, message.getTime());
            final FileDownloadTask fileDownloadTask = fdt;
            RequestDispatcher.getInstance().send(new BaseResponseHandler(new UrlRequest(props, true)) {
                @Override
                public final void onResponse(Response response) {
                    super.onResponse(response);
                    HttpResponse httpResponse = (HttpResponse) response;
                    DownloadUrlResult dur = MessageHelper.getDownloadUrl(message.getMsgType() == MsgTypeEnum.image, downloadThumb, fileAttachment, httpResponse);
                    fileDownloadTask.setUrl(dur.url);
                    fileDownloadTask.setDirectUrl(dur.direct);
                    fileDownloadTask.setAuthToken(httpResponse.getAuthToken());
                    fileDownloadTask.setRequestUrl(dur.url);
                    DownloadManager.getInstance().start(fileDownloadTask);
                }
            });
        }
        return fdt;
    }

    /**
     * Runs only when preloading is enabled. Custom and file messages are skipped, and images
     * preload only their thumbnail.
     */
    protected static void downloadAttachments(List<IMMessage> imMessages, AttachmentListener attachmentListener) {
        for (IMMessageImpl msg : (List<IMMessageImpl>) (List) imMessages) {
            if (SDKGlobal.getSDKOption().preloadAttach) {
                if ((msg.getAttachment() instanceof FileAttachment) && msg.getMsgType() != MsgTypeEnum.custom && msg.getMsgType() != MsgTypeEnum.file) {
                    doCreateFileDownload(msg, msg.getMsgType() == MsgTypeEnum.image, null, attachmentListener);
                }
            }
        }
    }

    public static void downloadMsgAttachments(List<IMMessage> imMessages) {
        downloadAttachments(imMessages, new AttachmentListener());
    }

    public static IMMessageImpl newMessageFromProps(MessageProps props) {
        return newMessageFromProps(props, true);
    }

    public static IMMessageImpl newMessageFromProps(MessageProps props, boolean parseMemberPushOption) {
        int msgtype;
        if (parseMemberPushOption) {
            String id = props.getString(11);
            // When checking, a uuid already stored yields null, so the same message is never built
            // twice.
            if (!TextUtils.isEmpty(id) && MessageDao.readMsgId(id) != 0) {
                LogWrapper.infoUI("msg has exist, msg_id=" + id);
                id = null;
            } else if (TextUtils.isEmpty(id)) {
                id = CommonUtils.generateUuid();
                props.put(11, id);
            }
            if (TextUtils.isEmpty(id)) {
                return null;
            }
        }
        String senderId = props.getString(2);
        boolean dataFound = false;
        int sessionType = props.getInteger(0);
        String sessionId = getFromIdFromMsg(props);
        msgtype = props.getInteger(8);
        IMMessageImpl message = new IMMessageImpl();
        message.setUuid(props.getString(11));
        message.setServerid(props.getLong(12));
        message.setFromAccount(senderId);
        message.setSessionId(sessionId);
        message.setTime(props.getLong(7));
        message.setSessiontype(SessionTypeEnum.typeOfValue(sessionType));
        message.setMsgtype(msgtype);
        message.setContent(props.getString(9));
        message.setAttachment(props.getString(10));
        message.setRemoteext(props.getString(15));
        message.setPushContent(props.getString(17));
        message.setPayload(props.getString(16));
        message.setFromClientType(props.getInteger(4));
        // The nick in key 6 is cached only when it differs from the sender id.
        if (parseMemberPushOption && props.has(6) && !TextUtils.isEmpty(senderId) && !senderId.equals(props.getString(6))) {
            SenderNickCache.get().saveNick(senderId, props.getString(6));
        }
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        // Each flag keeps its default unless its key is present. Only the value 1 turns it on.
        if (props.has(100)) {
            customMessageConfig.enableHistory = props.getInteger(100) == 1;
        }
        if (props.has(101)) {
            customMessageConfig.enableRoaming = props.getInteger(101) == 1;
        }
        if (props.has(102)) {
            customMessageConfig.enableSelfSync = props.getInteger(102) == 1;
        }
        if (props.has(107)) {
            customMessageConfig.enablePush = props.getInteger(107) == 1;
        }
        if (props.has(109)) {
            customMessageConfig.enableUnreadCount = props.getInteger(109) == 1;
        }
        if (props.has(110)) {
            customMessageConfig.enablePushNick = props.getInteger(110) == 1;
        }
        if (props.has(105)) {
            customMessageConfig.enableRoute = props.getInteger(105) == 1;
        }
        if (props.has(111)) {
            customMessageConfig.enableReceipt = props.getInteger(111) == 1;
        }
        if (props.has(112)) {
            customMessageConfig.enableDing = props.getInteger(112) == 1;
        }
        message.setConfig(customMessageConfig);
        MemberPushOption memberPushOption = new MemberPushOption();
        if (props.has(20)) {
            memberPushOption.setForcePush(props.getInteger(20) == 1);
            dataFound = true;
        }
        if (props.has(19)) {
            memberPushOption.setForcePushContent(props.getString(19));
            dataFound = true;
        }
        if (props.has(18)) {
            String forceList = props.getString(18);
            // this marker stands for all members
            if (forceList.equals("#%@all@%#")) {
                memberPushOption.setForcePushList(null);
            } else {
                memberPushOption.setForcePushList(ExtensionCodec.parseAccountList(forceList));
            }
            dataFound = true;
        }
        if (dataFound) {
            message.setMemberPushOption(memberPushOption);
        }
        // Reset so the anti-spam option is attached only when its own keys are present.
        dataFound = false;
        IxteRoAntiSpamOption antiSpamOption = new IxteRoAntiSpamOption();
        if (props.has(21)) {
            antiSpamOption.enable = props.getInteger(21) == 1;
            dataFound = true;
        }
        if (props.has(22)) {
            antiSpamOption.content = props.getString(22);
            dataFound = true;
        }
        if (dataFound) {
            message.setNIMAntiSpamOption(antiSpamOption);
        }
        if (props.has(25)) {
            message.setLocalext(props.getString(25));
            Map<String, Object> localExtension = message.getLocalExtension();
            if (localExtension != null) {
                String senderName = (String) localExtension.get("sendername");
                String senderPath = (String) localExtension.get("senderpath");
                String customerName = (String) localExtension.get("customername");
                String serviceName = (String) localExtension.get("servicename");
                if (!TextUtils.isEmpty(senderName)) {
                    SenderNickCache.get().saveNick(senderId, senderName);
                }
                if (!TextUtils.isEmpty(senderPath)) {
                    UserInfoStore.saveSenderPath(senderId, senderPath);
                }
                if (!TextUtils.isEmpty(customerName)) {
                    SenderNickCache.get().saveNick(sessionId, customerName);
                }
                // A service name is not cached as the session nick while the biz role is "2".
                if (!(TextUtils.isEmpty(serviceName) || "2".equals(RoleManagerUtil.getInstance().getBizRole()))) {
                    SenderNickCache.get().saveNick(sessionId, serviceName);
                }
            }
        }
        message.setStatus(MsgStatusEnum.success);
        message.setAttachStatus(AttachStatusEnum.def);
        setDirect(message, props.getString(5));
        return message;
    }

    /**
     * Returns null for a message that already exists. It is saved and shown in recent contacts
     * only when it needs saving, but the received-message hook runs for every built message.
     */
    public static IMMessageImpl createMsg(MessageProps props) {
        IMMessageImpl message = newMessageFromProps(props, true);
        if (message == null) {
            return null;
        }
        ArrayList<IMMessage> imMessages = new ArrayList<>();
        imMessages.add(message);
        if (ExtensionCodec.needSave(imMessages)) {
            MessageDao.saveMsg(message);
            MessageStatusDispatcher.notifyRecentContact(createRecentContact(imMessages, props.getString(6)));
        }
        ExtensionCodec.onMessageReceived(props);
        return message;
    }

    /**
     * The list must not be empty, because the last message picks the session and becomes the
     * recent contact.
     */
    public static RecentContactImpl createRecentContact(List<IMMessage> imMessages, String senderNick) {
        IMMessage lastMessage = imMessages.get(imMessages.size() - 1);
        boolean isCurrentSession = ExtensionCodec.toSessionUri(lastMessage.getSessionId(), lastMessage.getSessionType().getValue())
                .equals(UIBindInfo.getSessionUri());
        downloadMsgAttachments(imMessages);
        int unreadCount = 0;
        Map<String, Object> extension = null;
        long lastReadTime = 0L;
        for (IMMessage msg : imMessages) {
            // Unread is counted only when this session is not the one currently open.
            if (!isCurrentSession && ExtensionCodec.countsAsUnread(msg, true)) {
                unreadCount++;
            }
            if (isCurrentSession && msg.getDirect() == MsgDirectionEnum.In) {
                lastReadTime = Math.max(msg.getTime(), lastReadTime);
            }
            // Local extensions of online-service messages are merged in list order, so later
            // messages overwrite earlier keys. The result is set on the last message.
            if (msg.getSessionType() == SessionTypeEnum.ServiceOnline) {
                Map<String, Object> localExtension = msg.getLocalExtension();
                if (localExtension != null) {
                    if (extension == null) {
                        extension = new HashMap<>();
                    }
                    extension.putAll(localExtension);
                }
            }
        }
        // incoming messages of the open session are read at once
        if (lastReadTime > 0L && SDKGlobal.getSDKOption().sessionReadAck) {
            ReadAckHelper.markRead(lastMessage.getSessionId(), lastMessage.getSessionType(), lastReadTime);
            ReadAckHelper.sendAck(lastMessage.getSessionId(), lastMessage.getSessionType(), lastReadTime);
        }
        MessageStatusDispatcher.notifyReceivedMessages(imMessages);
        StatusBarNotifier.pushMessages(imMessages, senderNick, unreadCount);
        if (extension != null) {
            lastMessage.setLocalExtension(extension);
        }
        return ExtensionCodec.toRecentContact((IMMessageImpl) lastMessage, unreadCount);
    }

    protected static void setDirect(IMMessageImpl message, String clientType) {
        // With no logged-in account, every message is treated as incoming.
        if (SDKGlobal.currAccount() == null) {
            message.setDirect(MsgDirectionEnum.In);
            return;
        }
        boolean fromUser = SDKGlobal.currAccount().equals(message.getFromAccount());
        // A message sent to one's own account counts as outgoing only when it came from this
        // client type. Copies sent from other clients of the same account show as incoming.
        if (fromUser && SDKGlobal.currAccount().equals(message.getSessionId())) {
            fromUser = TextUtils.equals(clientType, ClientInfoProvider.getClientType());
        }
        message.setDirect(fromUser ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
    }

    /**
     * Background preloads pass no transaction, so they report no result.
     */
    private static void processResponse(InvocationTx tran, int resCode) {
        if (tran != null) {
            tran.setResultCode(resCode).processResult();
        }
    }

    /**
     * Doubles single quotes for use inside a quoted SQL literal, for example "it's" becomes
     * "it''s". Null is returned unchanged.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private static void setAttachmentStatus(AttachmentListener attachmentListener, IMMessageImpl message, AttachStatusEnum status) {
        message.setAttachStatus(status);
        // The uuid stays in the sending tracker only while transferring. Any other status removes
        // it.
        if (status == AttachStatusEnum.transferring) {
            SendingTracker.getInstance().add(message.getUuid());
        } else if (status == AttachStatusEnum.transferred) {
            SendingTracker.getInstance().remove(message.getUuid());
            long msgId = message.getMsgId();
            // The attachment JSON is written too, so the stored path survives a reload. Its quotes
            // are doubled to fit inside the SQL literal.
            DatabaseManager.getInstance().getDatabase().execSQL("UPDATE " + "msghistory" + " set " + "status2" + "='" + status.getValue() + "', " + "attach" + "='" + escapeSql(message.getAttachment().toJson(false)) + "'" + " where " + "messageid" + "='" + msgId + "'");
        } else {
            // A failed attachment also marks the whole message as failed before both statuses are
            // stored.
            if (status == AttachStatusEnum.fail) {
                message.setStatus(MsgStatusEnum.fail);
            }
            SendingTracker.getInstance().remove(message.getUuid());
            long msgId = message.getMsgId();
            int i = status.getValue();
            try {
                DatabaseManager.getInstance().getDatabase().execSQL("UPDATE " + "msghistory" + " set " + "status" + "='" + message.getStatus().getValue() + "'," + "status2" + "='" + i + "'" + " where " + "messageid" + "='" + msgId + "'");
            } catch (Exception e) {
            }
        }
        // Listeners are notified only after the database row is updated.
        attachmentListener.onMsgStatusChanged(message);
    }

    public static DownloadUrlResult getDownloadUrl(boolean isImage, boolean downThumb, FileAttachment attach, HttpResponse resp) {
        return getDownloadUrl(isImage, downThumb, attach.getMD5(), attach.getStreamId(), attach.getDisplayName(), resp);
    }

    public static String getFromIdFromMsg(MessageProps props) {
        int sessionType = props.getInteger(0);
        String senderId = props.getString(2);
        String sessionId = props.getString(1);
        if (TextUtils.isEmpty(senderId)) {
            LogWrapper.err("MessageReceiver", "get fromId from IMMessage Property, fromId is null !!!");
        }
        // For any session type other than 0, key 1 is the session. For type 0 the session is the
        // other party: the sender, unless the sender is the current account.
        if (sessionType != 0) {
            return sessionId;
        }
        if (SDKGlobal.currAccount() == null) {
            return senderId;
        }
        return sessionType == 0 && !SDKGlobal.currAccount().equals(senderId) ? senderId : sessionId;
    }

    /**
     * Builds the query in a fixed order, and streamid and md5 are always present even when empty.
     * For example, base "base", token "T", stream "S", md5 "M", name "a b" gives
     * "base?auth_token=T&streamid=S&md5=M&displayname=a+b&action=0". A base that already has "?"
     * gets "&" instead. When the response has no auth token, the global token is used and action
     * becomes "1".
     */
    public static DownloadUrlResult getDownloadUrl(boolean isImage, boolean downThumb, String midMd5, String midstreamId, String name, HttpResponse resp) {
        String authtoken = resp.getAuthToken();
        String action = "0";
        if (TextUtils.isEmpty(authtoken)) {
            authtoken = BizConfig.getToken();
            action = "1";
        }
        String url = resp.getUrl();
        if (url.contains("?")) {
            url = url + "&";
        } else {
            url = url + "?";
        }
        url = (url + "auth_token") + "=" + authtoken;
        url = url + "&streamid=";
        if (!TextUtils.isEmpty(midstreamId)) {
            url = url + midstreamId;
        }
        url = url + "&md5=";
        if (!TextUtils.isEmpty(midMd5)) {
            url = url + midMd5;
        }
        if (!TextUtils.isEmpty(name)) {
            try {
                url = (url + "&displayname") + "=" + URLEncoder.encode(name, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        url = (url + "&action") + "=" + action;
        boolean direct = false;
        // A thumbnail request for a non-image leaves the composed URL unchanged. A thumb or file
        // URL from the response replaces the whole composed URL, query included, and marks it
        // direct.
        if (downThumb) {
            if (isImage) {
                if (TextUtils.isEmpty(resp.getThumbUrl())) {
                    // thumbnail size comes as "width,height"
                    String wh = resp.getThumbSize();
                    if (!(TextUtils.isEmpty(wh) || !wh.contains(","))) {
                        String[] parts = wh.split(",");
                        if (parts.length == 2) {
                            // A size of "120,80" appends "&w=120&h=80". Any value without exactly
                            // one comma adds nothing.
                            url = (url + "&w") + "=" + parts[0];
                            url = (url + "&h") + "=" + parts[1];
                        }
                    }
                } else {
                    url = resp.getThumbUrl();
                    direct = true;
                }
            }
        } else if (!TextUtils.isEmpty(resp.getFileUrl())) {
            url = resp.getFileUrl();
            direct = true;
        }
        return new DownloadUrlResult(url, direct);
    }

    /**
     * The default listener forwards status and progress to the status dispatcher. Its constructor
     * is protected, so only subclasses and same-package code create one.
     */
    public static class AttachmentListener {
        protected AttachmentListener() {
        }

        public void onMsgStatusChanged(IMMessageImpl message) {
            MessageStatusDispatcher.notifyMsgStatus(message);
        }

        public void onAttachmentProgress(IMMessageImpl message, long transferred, long total) {
            MessageStatusDispatcher.notifyAttachmentProgress(message.getUuid(), transferred, total);
        }
    }

    /**
     * direct is true only when the URL came verbatim from the response, with no query parameters
     * added.
     */
    public static class DownloadUrlResult {
        public boolean direct;
        public String url;

        public DownloadUrlResult(String url, boolean direct) {
            this.url = url;
            this.direct = direct;
        }
    }
}
