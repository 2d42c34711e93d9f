/*
 * Serves the SDK's message API using two local SQLite tables and the server. The msghistory table
 * holds messages and the lstmsg table holds recent contacts. Server calls go out either as
 * requests through RequestDispatcher or as Retrofit calls through ServiceProvider. Most
 * asynchronous methods take an InvocationTx when called and return null, so callers get the
 * outcome through that transaction; changes to messages and contacts are announced through
 * MessageStatusDispatcher and ObserverDispatcher. Server messages arrive as protobuf objects,
 * become MessageProps keyed by field index, are built into IMMessageImpl by MessageHelper,
 * deduplicated by uuid, saved and grouped into recent contacts. The sync path reads the clear time
 * kept in BizConfig, and both the sync and lookup paths consume the static ONLINE_PUSHED set.
 */
package com.ixtero.android.biz.message;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.UIBindInfo;
import com.ixtero.android.biz.BizConfig;
import com.ixtero.android.biz.RequestDispatcher;
import com.ixtero.android.biz.handler.BaseResponseHandler;
import com.ixtero.android.biz.constant.SendPriority;
import com.ixtero.android.biz.request.BaseRequest;
import com.ixtero.android.biz.request.message.CustomNotificationRequest;
import com.ixtero.android.biz.request.message.DeleteRecentContactRequest;
import com.ixtero.android.biz.request.message.DeleteSessionMsgRequest;
import com.ixtero.android.biz.request.message.FirstReceiptRequest;
import com.ixtero.android.biz.request.message.MessageReceiptRequest;
import com.ixtero.android.biz.request.message.PullHistoryRequest;
import com.ixtero.android.biz.request.message.RevokeMessageRequest;
import com.ixtero.android.biz.request.misc.AudioToTextRequest;
import com.ixtero.android.biz.serviceprovider.ServiceProvider;
import com.ixtero.android.core.SDKTimeManager;
import com.ixtero.android.core.protocol.property.MessageProps;
import com.ixtero.android.db.DatabaseManager;
import com.ixtero.android.database.util.SqlUtils;
import com.ixtero.android.invocation.AbortableDownloadFuture;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.invocation.MessageStatusDispatcher;
import com.ixtero.android.invocation.ObserverDispatcher;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.message.ExtensionCodec;
import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.message.MessageDao;
import com.ixtero.android.message.MessageHelper;
import com.ixtero.android.message.MessageReceiptCache;
import com.ixtero.android.message.MessageSender;
import com.ixtero.android.message.RecentContactImpl;
import com.ixtero.android.message.SenderNickCache;
import com.ixtero.android.message.SendingTracker;
import com.ixtero.android.message.SessionReadManager;
import com.ixtero.android.net.http.download.DownloadCallback;
import com.ixtero.android.net.http.download.DownloadManager;
import com.ixtero.android.net.http.download.FileDownloadTask;
import com.ixtero.android.net.http.upload.HttpResponse;
import com.ixtero.android.net.http.upload.HttpUploadManager;
import com.ixtero.android.net.http.upload.UploadCallback;
import com.ixtero.android.net.http.upload.UrlRequest;
import com.ixtero.android.notification.NotificationDispatcher;
import com.ixtero.android.notification.NotificationType;
import com.ixtero.android.retrofitnetwork.entity.AudioToTextRes;
import com.ixtero.android.retrofitnetwork.entity.ClientMessageSyncReqProto.ClientMessageSyncReq;
import com.ixtero.android.retrofitnetwork.entity.ClientMessageSyncResProto;
import com.ixtero.android.retrofitnetwork.entity.ClientMessageSyncResProto.ClientMessageSyncRes;
import com.ixtero.android.retrofitnetwork.entity.FetchMessageReq;
import com.ixtero.android.retrofitnetwork.entity.FindMessageReq;
import com.ixtero.android.retrofitnetwork.entity.IMMessageProto;
import com.ixtero.android.retrofitnetwork.entity.MsgReadStatisticReq;
import com.ixtero.android.retrofitnetwork.entity.MsgReceiptReplyReq;
import com.ixtero.android.retrofitnetwork.entity.MsgReceiptReplyRes;
import com.ixtero.android.retrofitnetwork.entity.RegistPushPlatformReqProto;
import com.ixtero.android.retrofitnetwork.entity.RegistPushPlatformResProto;
import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.SdkUtil;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.configure.SessionConfigManager;
import com.ixtero.android.sdk.msg.EditMessageService;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.MsgServiceObserve;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachmentParser;
import com.ixtero.android.sdk.msg.constant.AttachStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgDirectionEnum;
import com.ixtero.android.sdk.msg.constant.MsgStatusEnum;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomMessageConfig;
import com.ixtero.android.sdk.msg.model.CustomNotification;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.MessageReceipt;
import com.ixtero.android.sdk.msg.model.QueryDirectionEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.android.sdk.search.model.MsgIndexRecord;
import com.ixtero.android.sdk.team.model.IMMessageFilter;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.UserService;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.search.SearchQueryBuilder;
import com.ixtero.android.search.SessionCache;
import com.ixtero.android.search.result.SearchResultConverter;
import com.ixtero.android.util.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import media.audio.header.util.AudioHeaderReader;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no instance fields; all state it relies on lives in the static members below, the database
 * and the SDK singletons it calls.
 */
public class MsgServiceImpl extends BaseService implements MsgService {

    /** Uuids of messages the link pushed while online: the sync marks them "sync" false. */
    public static final Set<String> ONLINE_PUSHED = Collections.synchronizedSet(new HashSet<>());
    /**
     * Orders messages by ascending getTime() by mapping the long difference to -1, 0 or 1 instead
     * of casting it to int, which would drop its high bits; times 1000 and 2500 give offset -1500
     * and result -1, so the earlier message sorts first.
     */
    private static Comparator<IMMessage> timeComparator = new Comparator<IMMessage>() {

        @Override
        public int compare(IMMessage lhs, IMMessage rhs) {
            long lt = lhs.getTime();
            long rt = rhs.getTime();
            long offset = lt - rt;
            return offset == 0 ? 0 : (offset < 0 ? -1 : 1);
        }
    };

    /**
     * Runs the speech-to-text call asynchronously through Retrofit. The transaction is taken
     * before the call because the callback runs later. On success it receives the response's data
     * string, and on network failure the Throwable. The method itself returns null, so the text is
     * only available through the transaction.
     */
    @Override
    public InvocationFuture<String> audioToText(String audioUrl, String audioFormat) {
        final InvocationTx tx = getInvocationTx();
        ServiceProvider.getInstance().audioToText(audioUrl, audioFormat, new Callback<AudioToTextRes>() {
            @Override
            public void onResponse(Call<AudioToTextRes> call, Response<AudioToTextRes> response) {
                if (response.body() != null && response.body().getData() != null) {
                    tx.setSuccessResult(response.body().getData()).processResult();
                }
            }

            @Override
            public void onFailure(Call<AudioToTextRes> call, Throwable t) {
                System.out.println(t.getMessage());
                tx.withExc(t).processResult();
            }
        });
        return null;
    }

    /**
     * Stamps the clear time before deleting, so handleSyncResponse later drops any synced message
     * whose time is earlier than this moment and the next sync does not bring the deleted history
     * back. Rows are matched on both id and sessiontype, so sessions of different types that share
     * an id are cleared separately.
     */
    @Override
    public void clearChattingHistory(final String sessionId, final SessionTypeEnum sessionType) {
        // 更新清理消息时间
        BizConfig.setClearTime(SDKTimeManager.getInstance().getCurrentTime());

        // 清理消息记录
        final String sql = "DELETE FROM msghistory where (id='" + SqlUtils.escape(sessionId) + "' and sessiontype='"
                + sessionType.getValue() + "')";
        DatabaseManager.getInstance().getDatabase().execSql(sql);

        // 更新最近联系人列表
        SessionCache.getInstance().clearSession(sessionType, sessionId);
        // The lstmsg row is not deleted; if one exists it is rebuilt through
        // ExtensionCodec.buildRecentContact and announced so observers redraw that conversation.
        RecentContactImpl recentContactImpl = MessageDao.findRecentContact(sessionId, sessionType);
        if (recentContactImpl != null) {
            MessageStatusDispatcher
                    .onRecentUpdated(ExtensionCodec.buildRecentContact(sessionId, sessionType, recentContactImpl));
        }
    }

    /**
     * With clearRecent set, the list of contacts sent to the server is read before the local
     * lstmsg rows are deleted below. msghistory and the session cache are emptied in either case.
     */
    @Override
    public void clearMsgDatabase(boolean clearRecent) {
        if (clearRecent) {
            List<RecentContact> recents = MessageDao.getAllRecentContact();
            if (recents.size() > 0) {
                DeleteRecentContactRequest request = new DeleteRecentContactRequest();
                // A single request collects every session: setSession is called once per contact,
                // and the request is dispatched once, only when at least one contact exists.
                for (RecentContact r : recents) {
                    request.setSession(r.getContactId(), r.getSessionType());
                }
                RequestDispatcher.getInstance().dispatch(request, SendPriority.NORMAL);
            }
        }
        DatabaseManager.getInstance().getDatabase().execSql("DELETE FROM msghistory");
        SessionCache.getInstance().clearAll();

        if (clearRecent) {
            DatabaseManager.getInstance().getDatabase().execSql("DELETE FROM lstmsg");
        }

        if (clearRecent) {
            // After the bulk delete, observers receive null instead of a single contact; the cast
            // selects the RecentContact overload of onRecentDeleted.
            MessageStatusDispatcher.onRecentDeleted((RecentContact) null);
        }
    }

    /**
     * Resets one conversation's unread counter and advances its read acknowledgement. The ack time
     * is read before anything changes, stays -1 when sessionReadAck is off, and is then always
     * passed to SessionReadManager.updateReadAck. The lstmsg update, cached save and observer
     * event happen only when the stored contact has unread messages: unreadnum 3 is written as 0
     * and announced, while unreadnum 0 causes no write. An empty sessionId makes the whole call do
     * nothing, including the notification refresh.
     */
    @Override
    public void clearUnreadCount(final String sessionId, final SessionTypeEnum sessionType) {
        if (!TextUtils.isEmpty(sessionId)) {

            long time = -1;
            if (SDKGlobal.getSDKOption().sessionReadAck) {
                time = SessionReadManager.getReadAckTime(sessionId, sessionType);
            }


            RecentContactImpl recent = MessageDao.findRecentContact(sessionId, sessionType);

            if (recent != null && recent.getUnreadCount() > 0) {
                final int msgType = sessionType.getValue();
                final String sql = "update lstmsg set unreadnum = 0 where uid='" + SqlUtils.escape(sessionId)
                        + "' and sessiontype='" + msgType + "'";
                DatabaseManager.getInstance().getDatabase().execSql(sql);
                recent.setUnreadCount(0);
                ExtensionCodec.saveRecent(recent);
                MessageStatusDispatcher.onRecentUpdated(recent);
            }

            SessionReadManager.updateReadAck(sessionId, sessionType, time);

            // The message notification is refreshed after each non-empty call, even when nothing
            // was unread.
            NotificationDispatcher.dispatch(NotificationType.MESSAGE);
        }
    }

    /**
     * Same steps as clearUnreadCount, but a ServiceOnline session is ignored entirely, so its
     * counter and read ack are left as they are.
     */
    @Override
    public void clearUnreadNotServiceOnlineCount(String sessionId, SessionTypeEnum sessionType) {
        if (!TextUtils.isEmpty(sessionId) && sessionType != SessionTypeEnum.ServiceOnline) {

            long time = -1;
            if (SDKGlobal.getSDKOption().sessionReadAck) {
                time = SessionReadManager.getReadAckTime(sessionId, sessionType);
            }

            RecentContactImpl recent = MessageDao.findRecentContact(sessionId, sessionType);

            if (recent != null && recent.getUnreadCount() > 0) {
                final int msgType = sessionType.getValue();
                final String sql = "update lstmsg set unreadnum = 0 where uid='" + SqlUtils.escape(sessionId)
                        + "' and sessiontype='" + msgType + "'";
                DatabaseManager.getInstance().getDatabase().execSql(sql);
                recent.setUnreadCount(0);
                ExtensionCodec.saveRecent(recent);
                MessageStatusDispatcher.onRecentUpdated(recent);
            }

            SessionReadManager.updateReadAck(sessionId, sessionType, time);

            NotificationDispatcher.dispatch(NotificationType.MESSAGE);
        }
    }

    /**
     * Same steps as clearUnreadCount, restricted to ServiceOnline sessions; any other session type
     * makes the call do nothing.
     */
    @Override
    public void clearUnreadServiceOnlineCount(String sessionId, SessionTypeEnum sessionType) {
        if (!TextUtils.isEmpty(sessionId) && sessionType == SessionTypeEnum.ServiceOnline) {

            long time = -1;
            if (SDKGlobal.getSDKOption().sessionReadAck) {
                time = SessionReadManager.getReadAckTime(sessionId, sessionType);
            }

            RecentContactImpl recent = MessageDao.findRecentContact(sessionId, sessionType);

            if (recent != null && recent.getUnreadCount() > 0) {
                final int msgType = sessionType.getValue();
                final String sql = "update lstmsg set unreadnum = 0 where uid='" + SqlUtils.escape(sessionId)
                        + "' and sessiontype='" + msgType + "'";
                DatabaseManager.getInstance().getDatabase().execSql(sql);
                recent.setUnreadCount(0);
                ExtensionCodec.saveRecent(recent);
                MessageStatusDispatcher.onRecentUpdated(recent);
            }

            SessionReadManager.updateReadAck(sessionId, sessionType, time);

            NotificationDispatcher.dispatch(NotificationType.MESSAGE);
        }
    }


    /**
     * Runs the offline sync on the calling thread. syncMessages uses the ServiceProvider call that
     * returns the response directly instead of taking a callback, so this waits until that call
     * returns.
     */
    @Override
    public void clientMessageSync(final String accountId) {
        syncMessages(accountId);
    }

    /**
     * Deletes the stored row first, then lets ExtensionCodec react to the removal. The argument
     * must be an IMMessageImpl, or the cast throws ClassCastException.
     */
    @Override
    public void deleteChattingHistory(IMMessage message) {
        MessageDao.deleteMsg((IMMessageImpl) message);
        ExtensionCodec.onMessageDeleted(message);
    }

    @Override
    public void deleteMsgById(String messageUUID) {

        // Returns without touching storage when the database is not open yet.
        if (!DatabaseManager.getInstance().isInitialized()) {
            return;
        }
        // 删除本地数据库里的消息记录
        IMMessage im = MessageDao.findMsgById(messageUUID);
        // The message is looked up by uuid and the object found is passed to deleteMsg. No
        // observer or server call follows, which is why deleteSessionMsg sends the server request
        // itself.
        MessageDao.deleteMsg((IMMessageImpl) im);
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        // Removes the contact locally and asks the server to remove it too, but announces nothing
        // to observers, unlike deleteRecentContact2.
        deleteRecentContactLocal(recent.getContactId(), recent.getSessionType());
    }

    @Override
    public void deleteRecentContact2(String sessionId, SessionTypeEnum sessionType) {
        if (!TextUtils.isEmpty(sessionId)) {
            // A team session id must consist only of ASCII digits: "123" passes, while "t123" or
            // "-5" throws IllegalArgumentException. An empty id skips the check and still goes to
            // the local delete.
            if (sessionType == SessionTypeEnum.Team && !sessionId.matches("[0-9]+")) {
                throw new IllegalArgumentException("Invalid param");
            }
        }
        deleteRecentContactLocal(sessionId, sessionType);
        // Observers get a fresh RecentContactImpl carrying only the uid and session type, since
        // the row has just been deleted.
        RecentContactImpl recent = new RecentContactImpl();
        recent.setUid(sessionId);
        recent.setSessionType(sessionType);
        MessageStatusDispatcher.onRecentDeleted(recent);
    }

    @Override
    public void deleteRecentServiceOnlineContact(RecentContact recent) {
        // Only tells observers; neither the database nor the server is touched.
        MessageStatusDispatcher.onRecentDeleted(recent);
    }

    /**
     * Removes the contact on the server only. The request carries the caller's transaction so the
     * outcome reaches it, while the local lstmsg row stays. Team ids follow the same digits-only
     * rule as in deleteRecentContact2.
     */
    @Override
    public InvocationFuture<Void> deleteRoamingRecentContact(String sessionId, SessionTypeEnum sessionType) {
        if (!TextUtils.isEmpty(sessionId)) {
            if (sessionType == SessionTypeEnum.Team && !sessionId.matches("[0-9]+")) {
                throw new IllegalArgumentException("Invalid param");
            }
        }
        DeleteRecentContactRequest request = new DeleteRecentContactRequest();
        request.setTransaction(getInvocationTx());
        request.setSession(sessionId, sessionType);
        RequestDispatcher.getInstance().dispatch(request, SendPriority.NORMAL);
        return null;
    }


    /**
     * Deletes each message locally by uuid, then sends one server request naming all of them as a
     * comma-separated string, so ["a","b","c"] becomes "a,b,c". An empty list sends nothing.
     */
    @Override
    public void deleteSessionMsg(final String accountId, final SessionTypeEnum sessionType,
                                 List<String> messageUUIDs) {
        if (messageUUIDs.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < messageUUIDs.size(); i++) {
                deleteMsgById(messageUUIDs.get(i));
                // The last id is appended without a comma so the joined string has no trailing
                // separator.
                if (i == messageUUIDs.size() - 1) {
                    builder.append(messageUUIDs.get(i));
                } else {
                    builder.append(messageUUIDs.get(i));
                    builder.append(",");
                }
            }
            String serverMsgIdsStr = builder.toString();
            DeleteSessionMsgRequest request = new DeleteSessionMsgRequest(accountId, sessionType, serverMsgIdsStr);
            RequestDispatcher.getInstance().dispatch(request, SendPriority.NORMAL);
        }
    }

    /**
     * 开始下载
     */
    @Override
    public void downLoad(final IMMessageImpl imMsg, final SdkUtil.DownLoadListener downLoadListener) {
        // The attachment must be a FileAttachment. Its save path is where the download is written,
        // and an attachment with no path yet is pointed at that location before the transfer
        // starts.
        final FileAttachment attachment = (FileAttachment) imMsg.getAttachment();
        String storePath = attachment.getPathForSave();

        if (TextUtils.isEmpty(attachment.getPath())) {
            attachment.setPath(storePath);
        }

        // Forwards progress, completion, error and failure to the listener when one was given. The
        // error text is dropped, and start and total-size events are ignored.
        DownloadCallback callback = new DownloadCallback() {

            @Override
            public final void onStart() {

            }

            @Override
            public final void onTransferProgress(long progress) {
                if (downLoadListener != null) {
                    downLoadListener.onTransferProgress(progress);
                }
            }

            @Override
            public final void onCompleted() {
                if (downLoadListener != null) {
                    downLoadListener.onCompleted();
                }
            }

            @Override
            public final void onError(String error) {
                if (downLoadListener != null) {
                    downLoadListener.onError();
                }
            }

            @Override
            public final void onFailed() {
                if (downLoadListener != null) {
                    downLoadListener.onFailed();
                }
            }

            @Override
            public final void onTotalSize(long current) {

            }

            {
                attachment.getSize();
            }

        };

        // The task starts without a URL. The branch below either enqueues it as it is, or first
        // asks the server for a download URL and enqueues it from the response handler.
        FileDownloadTask task = new FileDownloadTask(null, storePath, callback);
        task.setMd5(attachment.getMD5());
        task.setDisplayName(attachment.getDisplayName());

        String streamId = attachment.getStreamId();
        // Only stream ids beginning with "jsi_" go through the URL request; an empty id or any
        // other prefix is enqueued at once.
        if (TextUtils.isEmpty(streamId) || !streamId.startsWith("jsi_")) {
            DownloadManager.getInstance().enqueue(task);
        } else {
            final String sessionId = imMsg.getSessionId();
            // Request properties are keyed by field index: 0 is the stream id, 2 the session, 3
            // the current account, 4 the client type, 6 the MD5, and 7 to 9 the message uuid, type
            // value and time.
            MessageProps props = new MessageProps();
            props.setField(0, streamId);
            String ext = attachment.getExtension();
            String md5 = attachment.getMD5();
            // Field 1 names the file: MD5 plus extension when both exist, MD5 alone when there is
            // no extension, otherwise the display name with or without the extension. MD5 "abc"
            // with extension "png" gives "abc.png"; no MD5, name "report" and extension "pdf" give
            // "report.pdf".
            if (TextUtils.isEmpty(ext)) {
                if (TextUtils.isEmpty(md5)) {
                    props.setField(1, attachment.getDisplayName());
                } else {
                    props.setField(1, md5);
                }
            } else {
                if (TextUtils.isEmpty(md5)) {
                    props.setField(1, attachment.getDisplayName() + "." + ext);
                } else {
                    props.setField(1, md5 + "." + ext);
                }
            }
            props.setField(2, sessionId);
            props.setField(3, SDKGlobal.currAccount());
            // Uses client type "1" when no SDK options are set; otherwise the configured number is
            // sent as a string.
            String clientType = SDKGlobal.getSDKOption() == null ? "1" : ("" + SDKGlobal.getSDKOption().clientType);
            props.setField(4, clientType);
            props.setField(6, attachment.getMD5());
            props.setField(7, imMsg.getUuid());
            props.setField(8, imMsg.getMsgType().getValue());
            props.setField(9, imMsg.getTime());
            UrlRequest urlReqeust = new UrlRequest(props, true);

            // The download is queued only after the server answers. super.onResponse runs first,
            // then MessageHelper.getDownloadUrl derives the URL and whether it is direct, given
            // whether the message is an image. The file name comes from the HTTP response.
            BaseResponseHandler responseCallback = new BaseResponseHandler(urlReqeust) {
                @Override
                public void onResponse(com.ixtero.android.biz.response.Response response) {
                    super.onResponse(response);
                    HttpResponse httpResponse = (HttpResponse) response;
                    MessageHelper.DownloadUrlResult result = MessageHelper.getDownloadUrl(
                            imMsg.getMsgType() == MsgTypeEnum.image, false, attachment, httpResponse);
                    task.setUrl(result.url);
                    task.setDirectUrl(result.direct);
                    task.setFileName(httpResponse.getFileName());
                    DownloadManager.getInstance().enqueue(task);
                }
            };
            RequestDispatcher.getInstance().dispatch(responseCallback);
        }
    }

    /**
     * Downloads a file that is not tied to a message. The sessionId argument takes the place of
     * the save path and display name, and fills field 1 of the URL request. The stream-id rule and
     * callback forwarding match downLoad.
     */
    @Override
    public void downLoadFile(final String md5, final String streamId, final String sessionId, final long size,
                             final SdkUtil.DownLoadListener downLoadListener) {
        DownloadCallback callback = new DownloadCallback() {

            @Override
            public final void onStart() {

            }

            @Override
            public final void onTransferProgress(long progress) {
                if (downLoadListener != null) {
                    downLoadListener.onTransferProgress(progress);
                }
            }

            @Override
            public final void onCompleted() {
                if (downLoadListener != null) {
                    downLoadListener.onCompleted();
                }
            }

            @Override
            public final void onError(String error) {
                if (downLoadListener != null) {
                    downLoadListener.onError();
                }
            }

            @Override
            public final void onFailed() {
                if (downLoadListener != null) {
                    downLoadListener.onFailed();
                }
            }

            @Override
            public final void onTotalSize(long current) {

            }

        };

        FileDownloadTask task = new FileDownloadTask(null, sessionId, callback);
        task.setMd5(md5);
        task.setDisplayName(sessionId);


        if (TextUtils.isEmpty(streamId) || !streamId.startsWith("jsi_")) {
            DownloadManager.getInstance().enqueue(task);
        } else {
            MessageProps props = new MessageProps();
            props.setField(0, streamId);
            props.setField(1, sessionId);
            // Field 2 is sent empty, and no message fields 7 to 9 are set, as there is no message
            // here.
            props.setField(2, "");
            props.setField(3, SDKGlobal.currAccount());
            String clientType = SDKGlobal.getSDKOption() == null ? "1" : ("" + SDKGlobal.getSDKOption().clientType);
            props.setField(4, clientType);
            props.setField(6, md5);
            UrlRequest urlReqeust = new UrlRequest(props, true);

            BaseResponseHandler responseCallback = new BaseResponseHandler(urlReqeust) {
                @Override
                public void onResponse(com.ixtero.android.biz.response.Response response) {
                    super.onResponse(response);
                    HttpResponse httpResponse = (HttpResponse) response;
                    // The MD5 and stream id are passed in directly instead of an attachment, the
                    // stream id twice, and the image flag is always false.
                    MessageHelper.DownloadUrlResult result = MessageHelper.getDownloadUrl(false, false, md5,
                            streamId, streamId, httpResponse);
                    task.setUrl(result.url);
                    task.setDirectUrl(result.direct);
                    task.setFileName(httpResponse.getFileName());
                    DownloadManager.getInstance().enqueue(task);
                }
            };
            RequestDispatcher.getInstance().dispatch(responseCallback);
        }
    }

    @Override
    public AbortableFuture downloadAttachment(IMMessage message, boolean thumbForImage) {
        // Builds the download from the message via MessageHelper and returns null when no task
        // could be made. Abort cancels the task in DownloadManager and then reports false.
        FileDownloadTask task = MessageHelper.createFileDownload((IMMessageImpl) message, thumbForImage,
                getInvocationTx());
        return task == null ? null : new AbortableDownloadFuture(task) {

            @Override
            public final boolean abort() {
                DownloadManager.getInstance().cancel((FileDownloadTask) task);
                return false;
            }
        };
    }

    @Override
    public void editMessageServiceObserve(String accountId) {
        // Observers are keyed by the string "EditMessageService/observeEditMessage"; a listener
        // registered under any other key does not receive the account id.
        ObserverDispatcher.notifyObservers(EditMessageService.class.getSimpleName() + "/" + "observeEditMessage",
                accountId);
    }

    /**
     * Fetches a page of messages for the given sessions from beginTime, using offset and limit.
     * The body goes through the same handleSyncResponse path as the offline sync, so results
     * arrive as saved messages and observer events, not through a transaction. A null body is
     * ignored there, and a network failure is only logged.
     */
    @Override
    public void fetchMessageAsync(List<String> sessionIds, long beginTime, int offset, int limit) {
        FetchMessageReq req = new FetchMessageReq();
        req.setUsername(SDKGlobal.currAccount());
        req.setSessionIds(sessionIds);
        req.setBeginTime(beginTime);
        req.setOffset(offset);
        req.setLimit(limit);

        ServiceProvider.getInstance().fetchMessage(req, new Callback<ClientMessageSyncResProto.ClientMessageSyncRes>() {
            @Override
            public void onResponse(Call<ClientMessageSyncRes> call, Response<ClientMessageSyncRes> response) {
                handleSyncResponse(response.body());
            }

            @Override
            public void onFailure(Call<ClientMessageSyncRes> call, Throwable t) {
                LogWrapper.infoCore("fetchMessageAsync failure");
            }
        });
    }

    /**
     * Looks up messages by uuid on the server like findMessage. Each newly built message is then
     * moved under a session id prefixed with "mergeMsg_" and stripped of reply markers before
     * being saved and returned in time order.
     */
    @Override
    public InvocationFuture<List<IMMessage>> findMergeMessage(List<String> uuids) {
        final InvocationTx tx = getInvocationTx();
        FindMessageReq req = new FindMessageReq();
        req.setUsername(SDKGlobal.currAccount());
        req.setUuids(uuids);

        ServiceProvider.getInstance().findMessage(req, new Callback<ClientMessageSyncResProto.ClientMessageSyncRes>() {
            @Override
            public void onResponse(Call<ClientMessageSyncRes> call, Response<ClientMessageSyncRes> response) {
                // A response without a body completes the transaction with code -1.
                if (response.body() == null) {
                    tx.setResultCode(-1).processResult();
                    return;
                }
                List<IMMessageProto.IMMessage> msgs = response.body().getMsgsList();
                List<MessageProps> propList = new ArrayList<MessageProps>();
                convertMessageProtos(msgs, propList);

                List<IMMessage> messages = new ArrayList<IMMessage>();
                List<IMMessage> msgsNeedReceipt = new ArrayList<IMMessage>();
                Set<String> uuidSet = new HashSet<String>(propList.size());
                IMMessageImpl message = null;
                for (MessageProps props : propList) {
                    // Stops without saving or completing the transaction once SDKGlobal has no
                    // current account, so nothing is written for an empty account.
                    if (TextUtils.isEmpty(SDKGlobal.currAccount())) {
                        return;
                    }
                    String uuid = props.getString(11);
                    // Duplicates inside one response are skipped by uuid (field 11); the first
                    // occurrence wins.
                    if (!uuidSet.add(uuid)) {
                        continue;
                    }
                    // Field 13 is set to 1 on every message before it is built, as the sync path
                    // does.
                    props.setField(13, 1);
                    message = MessageHelper.newMessageFromProps(props);
                    if (message != null) {
                        // The prefix keeps the saved copy under a different session id from the
                        // conversation it came from: session "1001" becomes "mergeMsg_1001".
                        message.setSessionId("mergeMsg_" + message.getSessionId());
                        Map<String, Object> localExtension = message.getLocalExtension();
                        if (localExtension != null && localExtension.containsKey("replyMsgSH")) {
                            localExtension.remove("replyMsgSH");
                            message.setLocalExtension(localExtension);
                        }
                        String content = message.getContent();
                        // Content starting with "[reply:" loses everything up to and including the
                        // first "]", so "[reply:x]hello" becomes "hello". With no "]", indexOf
                        // gives -1 and substring(0) leaves the text unchanged.
                        if (!TextUtils.isEmpty(content) && content.startsWith("[reply:")) {
                            int index = content.indexOf("]");
                            content = content.substring(index + 1);
                            message.setContent(content);
                        }
                        messages.add(message);
                        msgsNeedReceipt.add(message);
                    } else {
                        message = MessageDao.findMsgById(props.getString(11));
                        if (message != null) {
                            messages.add(message);
                        }
                    }
                }
                // Only freshly built messages are written, in one batch.
                if (msgsNeedReceipt.size() > 0) {
                    MessageDao.saveMsgs(msgsNeedReceipt);
                }
                if (messages.size() > 0) {
                    sortByTime(messages);
                }
                // Result code 200 marks success; the list can be empty when nothing matched.
                tx.setResultCode(200).setResult(messages).processResult();
            }

            @Override
            public void onFailure(Call<ClientMessageSyncRes> call, Throwable t) {
                LogWrapper.infoCore("findMessage failure");
                tx.withExc(t).processResult();
            }
        });
        return null;
    }

    /**
     * Looks up messages by uuid on the server, saves the newly built ones and returns all that
     * were found in ascending time order. The steps are those of findMergeMessage without the
     * session prefix and reply cleanup.
     */
    @Override
    public InvocationFuture<List<IMMessage>> findMessage(List<String> uuids) {
        final InvocationTx tx = getInvocationTx();
        FindMessageReq req = new FindMessageReq();
        req.setUsername(SDKGlobal.currAccount());
        req.setUuids(uuids);

        ServiceProvider.getInstance().findMessage(req, new Callback<ClientMessageSyncResProto.ClientMessageSyncRes>() {
            @Override
            public void onResponse(Call<ClientMessageSyncRes> call, Response<ClientMessageSyncRes> response) {
                if (response.body() == null) {
                    tx.setResultCode(-1).processResult();
                    return;
                }
                List<IMMessageProto.IMMessage> msgs = response.body().getMsgsList();
                List<MessageProps> propList = new ArrayList<MessageProps>();
                convertMessageProtos(msgs, propList);

                List<IMMessage> messages = new ArrayList<IMMessage>();
                List<IMMessage> msgsNeedReceipt = new ArrayList<IMMessage>();
                Set<String> uuidSet = new HashSet<String>(propList.size());
                IMMessageImpl message = null;
                for (MessageProps props : propList) {
                    if (TextUtils.isEmpty(SDKGlobal.currAccount())) {
                        return;
                    }
                    String uuid = props.getString(11);
                    if (!uuidSet.add(uuid)) {
                        continue;
                    }
                    props.setField(13, 1);
                    message = MessageHelper.newMessageFromProps(props);
                    if (message != null) {
                        messages.add(message);
                        msgsNeedReceipt.add(message);
                    } else {
                        message = MessageDao.findMsgById(props.getString(11));
                        if (message != null) {
                            messages.add(message);
                        }
                    }
                }
                if (msgsNeedReceipt.size() > 0) {
                    MessageDao.saveMsgs(msgsNeedReceipt);
                }
                if (messages.size() > 0) {
                    sortByTime(messages);
                }
                tx.setResultCode(200).setResult(messages).processResult();
            }

            @Override
            public void onFailure(Call<ClientMessageSyncRes> call, Throwable t) {
                LogWrapper.infoCore("findMessage failure");
                tx.withExc(t).processResult();
            }
        });
        return null;
    }

    /**
     * Sums unread counts over each lstmsg row whose session type is not 10003, also excluding
     * no-disturb sessions when any exist. Rows with 2 and 5 plus a 10003 row with 4 give 7.
     * Returns 0 when the cursor is null or has no row.
     */
    @Override
    public int getCustomerServiceTotalUnreadCount() {
        String sql = "SELECT sum(unreadnum) FROM lstmsg where sessiontype != 10003";
        String noDisturbFilter = buildNoDisturbFilter();

        if (noDisturbFilter != null && noDisturbFilter.length() > 0) {
            // The filter fragment begins with a space, so it can be appended straight after " and
            // ".
            sql += " and " + noDisturbFilter;
        }
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
        int unreadNum = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                unreadNum = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return unreadNum;
    }

    @Override
    public InvocationFuture<String> getMsgReadStatistic(IMMessage message) {
        // Asks the server for the read statistics of one message and hands back the raw response
        // body as a string; failing to read the body gives code -1.
        final InvocationTx tx = getInvocationTx();
        MsgReadStatisticReq req = new MsgReadStatisticReq();
        req.setUsername(SDKGlobal.currAccount());
        req.setSessionId(message.getSessionId());
        req.setSessionType(message.getSessionType().getValue());
        req.setMsgUUID(message.getUuid());
        req.setMsgTime(message.getTime());
        ServiceProvider.getInstance().getMsgReadStatistic(req, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        tx.setSuccessResult(response.body().string()).processResult();
                    } catch (IOException e) {
                        tx.setResultCode(-1).processResult();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, final Throwable t) {
                System.out.println(t.getMessage());
                tx.withExc(t).processResult();
            }
        });
        return null;
    }

    @Override
    public int getTotalUnreadCount() {
        // Defaults includeMuteSession to true.
        return getTotalUnreadCount(true);
    }

    @Override
    public int getTotalUnreadCount(boolean includeMuteSession) {
        String sql = "SELECT sum(unreadnum) FROM lstmsg";
        String noDisturbFilter = buildNoDisturbFilter();
        // The no-disturb filter is added only when includeMuteSession is true and no-disturb
        // sessions exist, and it then removes those sessions from the sum; with false, all rows
        // are counted. For rows a=3 and b=4 with b on no-disturb, true gives 3 and false gives 7.
        if (includeMuteSession && noDisturbFilter != null && noDisturbFilter.length() > 0) {
            sql += " where " + noDisturbFilter;
        }
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
        int unreadNum = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                unreadNum = cursor.getInt(0);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return unreadNum;
    }

    @Override
    public int getTotalUnreadServiceOnlineCount() {
        // Sums only session type 10003 and applies no no-disturb filter; its type condition is the
        // opposite of getCustomerServiceTotalUnreadCount's.
        String sql = "SELECT sum(unreadnum) FROM lstmsg where sessiontype = 10003";
        Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql);
        int unreadNum = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                unreadNum = cursor.getInt(0);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return unreadNum;
    }

    @Override
    public boolean isUnreadMsg(IMMessage message) {
        // Delegates to ExtensionCodec.isUnread with its flag set to true.
        return ExtensionCodec.isUnread(message, true);
    }

    @Override
    public void msgReceiptReply(IMMessage msg) {
        // Sends a read-receipt reply for one message, naming its sender as the receipt creator.
        // Both callbacks are empty, so the outcome is not reported. A null message is ignored.
        if (msg != null) {
            final String uuid = msg.getUuid();
            final String sessionId = msg.getSessionId();
            final String sender = msg.getFromAccount();

            MsgReceiptReplyReq req = new MsgReceiptReplyReq();
            req.setSessionType(msg.getSessionType().getValue());
            req.setMsgUUID(uuid);
            req.setSessionId(sessionId);
            req.setReceiptCreator(sender);
            req.setUsername(SDKGlobal.currAccount());

            ServiceProvider.getInstance().msgReceiptreply(req, new Callback<MsgReceiptReplyRes>() {
                @Override
                public void onResponse(Call<MsgReceiptReplyRes> call, Response<MsgReceiptReplyRes> response) {

                }

                @Override
                public void onFailure(Call<MsgReceiptReplyRes> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void observeRecentContact(RecentContact recent) {
        // Forwards the contact to observers without writing it to the database.
        MessageStatusDispatcher.onRecentUpdated(recent);
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, final int limit,
                                                                final boolean fromCloud) {
        // Shorthand for pullMessageHistoryEx with time 0 and QUERY_OLD, which gives a window from
        // 0 up to the anchor's time.
        return pullMessageHistoryEx(anchor, 0, limit, QueryDirectionEnum.QUERY_OLD, fromCloud);
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long time, final int limit,
                                                                  QueryDirectionEnum direction, final boolean fromCloud) {
        // Only IMMessageImpl anchors are accepted; a null or other anchor returns null without
        // touching the transaction. A team session id must parse as a long: "42" and even "-42"
        // pass here, though deleteRecentContact2's digit pattern rejects "-42".
        if (anchor == null || !(anchor instanceof IMMessageImpl)) {
            return null;
        }
        IMMessageImpl imm = (IMMessageImpl) anchor;
        if (imm.getSessionType() == SessionTypeEnum.Team) {
            try {
                Long.valueOf(imm.getSessionId());
            } catch (Exception e) {
                throw new IllegalArgumentException(
                        "sessionID cast to long exception, team sessionID must be Long value String");
            }
        }
        long localTime = time;
        // 传给服务器的开始和结束时间
        long startTime, endTime;
        // Any direction other than QUERY_OLD sets newToOld. For QUERY_OLD the window runs from
        // time to the anchor's time, so an anchor at 5000 with time 0 gives [0, 5000]; otherwise
        // it runs from the anchor's time to time.
        boolean newToOld = direction != QueryDirectionEnum.QUERY_OLD;
        if (newToOld) {
            startTime = anchor.getTime();
            endTime = localTime;
        } else {
            startTime = localTime;
            endTime = anchor.getTime();
        }
        // The anchor's server id, limit, direction flag and fromCloud travel with the window, and
        // the reply completes the transaction attached next.
        PullHistoryRequest request = new PullHistoryRequest(imm.getSessionId(), imm.getSessionType(), startTime,
                endTime, imm.getServerid(), limit, newToOld, fromCloud);
        request.setTransaction(getInvocationTx());
        RequestDispatcher.getInstance().dispatch(request);
        return null;
    }

    @Override
    public void putClearTime() {
        // Stores now as the clear time without deleting anything locally; handleSyncResponse then
        // skips any synced message older than it.
        BizConfig.setClearTime(SDKTimeManager.getInstance().getCurrentTime());
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageList(String sessionId, SessionTypeEnum sessionType,
                                                              long beginUuid, int limit) {
        // Reads up to limit messages of the session, starting from offset beginUuid, and reports
        // them after refreshMessageStatus.
        List<IMMessage> msgs = MessageDao.findMsgsFromOffset(sessionId, sessionType.getValue(), beginUuid, limit);
        return returnMessageList(msgs);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByIdAndType(String sessionId, MsgTypeEnum msgType,
                                                                         int startTime, long uuid, int limit) {
        // Reads up to limit messages of msgType in the session, starting from offset uuid.
        List<IMMessage> msgs = MessageDao.findMsgsFromOffsetByType(sessionId, msgType, uuid, limit);
        return returnMessageList(msgs);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum msgType, IMMessage anchor, int limit) {
        List<IMMessage> msgs = MessageDao.findMsgs(msgType, anchor, limit);
        return returnMessageList(msgs);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(final List<String> messageIds) {
        List<IMMessage> msgs = MessageDao.findMsgsByIds(messageIds);
        return returnMessageList(msgs);
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> messageIds) {
        // Synchronous variant: the same lookup and status refresh as queryMessageListByUuid,
        // returned directly.
        List<IMMessage> msgs = MessageDao.findMsgsByIds(messageIds);
        refreshMessageStatus(msgs);
        return msgs;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage message, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        List<IMMessage> msgs = MessageDao.queryMessageList((IMMessageImpl) message, 0, direction, limit);
        // The list is reversed when the QUERY_NEW test and asc disagree. QUERY_NEW with asc false,
        // or QUERY_OLD with asc true, reverse it; QUERY_NEW with asc true and QUERY_OLD with asc
        // false keep the DAO's order.
        if ((direction == QueryDirectionEnum.QUERY_NEW) != asc) {
            Collections.reverse(msgs);
        }
        return returnMessageList(msgs);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage message, long time,
                                                                    QueryDirectionEnum direction, int limit) {
        // Passes time through to the DAO and keeps the DAO's order, unlike queryMessageListEx.
        return returnMessageList(MessageDao.queryMessageList((IMMessageImpl) message, time, direction, limit));
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        try {
            InvocationTx tx = getInvocationTx();
            List<RecentContact> recents = MessageDao.getAllRecentContact();
            // Each contact read is also saved through ExtensionCodec.saveRecent before the list is
            // reported, as in queryRecentContactsBlock.
            saveRecentContacts(recents);
            tx.setSuccessResult(recents).processResult();
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> recents = MessageDao.getAllRecentContact();
        saveRecentContacts(recents);
        return recents;
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        // Registers the parser in SendingTracker's parser registry under the value of
        // MsgTypeEnum.custom.
        SendingTracker.getInstance().getAttachmentParsers().register(MsgTypeEnum.custom.getValue(), parser);
    }

    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
        ExtensionCodec.registerFilter(filter);
    }

    @Override
    public InvocationFuture<Void> registerPushPlatform(String pushPlatform, String token, String deviceId,
                                                       int action) {
        final InvocationTx tx = getInvocationTx();
        String header = SDKGlobal.currAccount();
        // The platform field is fixed at 2, the user domain is the app's package name, and action
        // is passed through unchanged.
        RegistPushPlatformReqProto.RegistPushPlatformReq req = RegistPushPlatformReqProto.RegistPushPlatformReq.newBuilder().setUsername(header)
                .setPushplatform(pushPlatform).setPlatform(2).setUserdomain(SDKGlobal.getContext().getPackageName())
                .setToken(token).setDeviceid(deviceId).setAction(action).build();

        ServiceProvider.getPushInstance().registPushPlatform(req, new Callback<RegistPushPlatformResProto.RegistPushPlatformRes>() {
            @Override
            public void onResponse(Call<RegistPushPlatformResProto.RegistPushPlatformRes> call, Response<RegistPushPlatformResProto.RegistPushPlatformRes> response) {
                // A null response or one with an error body completes the transaction with -1.
                if (response == null) {
                    tx.setResultCode(-1).processResult();
                    return;
                }

                if (response.errorBody() != null) {
                    tx.setResultCode(-1).processResult();
                    return;
                }

                RegistPushPlatformResProto.RegistPushPlatformRes res = response.body();
                if (res == null) {
                    return;
                }

                // Server code 0 means success and becomes 200; any other code is passed on as it
                // is, so 7 stays 7.
                if (res.getCode() == 0) {
                    tx.setResultCode(200).processResult();
                } else {
                    tx.setResultCode(res.getCode()).processResult();
                }
            }

            @Override
            public void onFailure(Call<RegistPushPlatformResProto.RegistPushPlatformRes> call, Throwable t) {
                tx.setResultCode(-1).processResult();
            }
        });
        return null;
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        final InvocationTx tx = getInvocationTx();
        IMMessageImpl msg = (IMMessageImpl) message;
        String currAccount = SDKGlobal.currAccount();
        // Revoking is refused with code 414 unless the current account sent the message into a
        // session other than the account itself. Signed in as "alice", a message from "bob" or one
        // in session "alice" gets 414. A null message also gets 414.
        if (msg == null || !message.getFromAccount().equals(currAccount) || message.getSessionId().equals(currAccount)) {
            tx.setResultCode(414).processResult();
        } else {
            RevokeMessageRequest request = new RevokeMessageRequest(msg);
            request.setTransaction(tx);
            RequestDispatcher.getInstance().dispatch(request);
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean needNotify) {
        IMMessageImpl imMessage = (IMMessageImpl) message;
        // Saves the message, updates its recent contact and reports 200 at once. With needNotify,
        // the message is also announced as saved in a one-element list.
        MessageDao.saveMsg(imMessage);
        MessageStatusDispatcher.onRecentUpdated(ExtensionCodec.toRecentContact(imMessage));
        InvocationTx tx = getInvocationTx();
        tx.setResultCode(200).processResult();
        if (needNotify) {
            List<IMMessage> list = new ArrayList<IMMessage>(1);
            list.add(message);
            MessageStatusDispatcher.onMessagesSaved(list);
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean needNotify, long onlineTime) {
        if (message == null) {
            return null;
        }
        IMMessageImpl imMessage = (IMMessageImpl) message;
        // A non-negative onlineTime replaces the message's own time before saving; a negative one
        // keeps it.
        if (onlineTime >= 0) {
            imMessage.setTime(onlineTime);
        }
        MessageDao.saveMsg(imMessage);
        // The recent contact is replaced only when none exists or the stored one is not newer than
        // onlineTime, and the new contact carries onlineTime as its time. A stored time of 2000 is
        // replaced for onlineTime 3000 but kept for 1500.
        RecentContactImpl recent = MessageDao.findRecentContact(message.getSessionId(), message.getSessionType());
        if (recent == null) {
            MessageStatusDispatcher.onRecentUpdated(ExtensionCodec.toRecentContact(imMessage));
        } else if (recent.getTime() <= onlineTime) {
            RecentContactImpl newRecent = ExtensionCodec.toRecentContact(imMessage);
            newRecent.setTime(onlineTime);
            MessageStatusDispatcher.onRecentUpdated(newRecent);
        }
        InvocationTx tx = getInvocationTx();
        tx.setResultCode(200).processResult();
        if (needNotify) {
            List<IMMessage> list = new ArrayList<IMMessage>(1);
            list.add(imMessage);
            MessageStatusDispatcher.onMessagesSaved(list);
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalNotSaveMsg(IMMessage message, boolean needNotify) {
        // Updates only the recent contact from the message; the message itself is not stored,
        // though needNotify can still announce it as saved.
        MessageStatusDispatcher.onRecentUpdated(ExtensionCodec.toRecentContactOnly((IMMessageImpl) message));
        InvocationTx tx = getInvocationTx();
        tx.setResultCode(200).processResult();
        if (needNotify) {
            List<IMMessage> list = new ArrayList<IMMessage>(1);
            list.add(message);
            MessageStatusDispatcher.onMessagesSaved(list);
        }
        return null;
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchAllMessageHistory(String keyword, List<String> filterMsgTypes,
                                                                     long fromTime, int pageSize) {
        List<IMMessage> msgs = MessageDao.searchAllMessageHistory(keyword, filterMsgTypes, fromTime, pageSize);
        return returnMessageList(msgs);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String keyword, int pageSize) {
        InvocationTx tx = getInvocationTx();
        // Runs the blocking search and reports its result, which is null when the keyword is
        // empty.
        List<MsgIndexRecord> results = searchAllSessionBlock(keyword, pageSize);

        tx.setSuccessResult(results).processResult();

        return null;
    }

    @Override
    public List<MsgIndexRecord> searchAllSessionBlock(String key, int pageSize) {
        List<MsgIndexRecord> results = null;
        // An empty key gives null rather than an empty list. Otherwise SearchQueryBuilder builds
        // the query and SearchResultConverter turns its rows into records, using the key again.
        if (!TextUtils.isEmpty(key)) {
            results = SearchResultConverter.convert(SearchQueryBuilder.build(key, pageSize), key);
        }

        return results;
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts,
                                                                  IMMessage anchor, int pageSize) {
        List<IMMessage> msgs = MessageDao.searchMessageHistory(keyword, fromAccounts, anchor, pageSize);
        return returnMessageList(msgs);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSession(String key, SessionTypeEnum sessionType,
                                                                String sessionId) {
        InvocationTx tx = getInvocationTx();
        List<MsgIndexRecord> results = searchSessionBlock(key, sessionType, sessionId);
        tx.setSuccessResult(results).processResult();
        return null;
    }

    @Override
    public List<MsgIndexRecord> searchSessionBlock(String key, SessionTypeEnum sessionType, String sessionId) {
        List<MsgIndexRecord> results = null;
        // Same as searchAllSessionBlock, but the query is limited to one session by type and id
        // and takes no page size.
        if (!TextUtils.isEmpty(key)) {
            results = SearchResultConverter.convert(SearchQueryBuilder.build(sessionType, sessionId, key), key);
        }
        return results;
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        String sessionId = notification.getSessionId();
        // A missing session id or type throws IllegalArgumentException before any request is
        // built.
        if (TextUtils.isEmpty(sessionId) || notification.getSessionType() == null) {
            throw new IllegalArgumentException("illegal receiver");
        }
        final InvocationTx tx = getInvocationTx();
        MessageProps props = new MessageProps();
        props.setField(2, sessionId);

        // Field 1 codes the session type: 100 for P2P, 101 for Team, 102 for ServiceOnline; any
        // other type leaves field 1 unset.
        if (notification.getSessionType() == SessionTypeEnum.P2P) {
            props.setField(1, 100);
        } else if (notification.getSessionType() == SessionTypeEnum.Team) {
            props.setField(1, 101);
        }else if (notification.getSessionType() == SessionTypeEnum.ServiceOnline) {
            props.setField(1, 102);
        }


        // content
        props.setField(5, notification.getContent());
        // offline
        if (!notification.isSendToOnlineUserOnly()) {
            // Field 7 is set to 1 only when the notification may also reach users who are not
            // online.
            props.setField(7, 1);
        }
        // push content
        if (!TextUtils.isEmpty(notification.getApnsText())) {
            props.setField(8, notification.getApnsText());
        }
        // push payload
        String payload = ExtensionCodec.encodeMap(notification.getPushPayload());
        if (!TextUtils.isEmpty(payload)) {
            props.setField(9, payload);
        }
        // Writes 107=0 when push is disabled, 110=1 when push nick is enabled, and 109=0 when
        // unread counting is disabled. applyMessageConfig uses the other convention for push nick
        // and writes 110=0 when it is disabled.
        if (notification.getConfig() != null) {
            if (!notification.getConfig().enablePush) {
                props.setField(107, 0);
            }
            if (notification.getConfig().enablePushNick) {
                props.setField(110, 1);
            }
            if (!notification.getConfig().enableUnreadCount) {
                props.setField(109, 0);
            }
        }
        if (notification.getNIMAntiSpamOption() != null) {
            // Anti-spam settings go to field 12 (1 or 0) and field 13 (the content).
            props.setField(12, notification.getNIMAntiSpamOption().enable ? 1 : 0);
            props.setField(13, notification.getNIMAntiSpamOption().content);
        }
        CustomNotificationRequest request = new CustomNotificationRequest();
        request.setProps(props);
        // Sent at HIGH priority; the handler passes the server's response code to the transaction
        // unchanged.
        BaseResponseHandler callback = new BaseResponseHandler(request, SendPriority.HIGH) {
            @Override
            public final void onResponse(com.ixtero.android.biz.response.Response response) {
                tx.setResultCode(response.getResCode()).processResult();
            }
        };
        RequestDispatcher.getInstance().dispatch(callback);
        return null;
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        IMMessageImpl msg = (IMMessageImpl) message;
        InvocationTx tx = getInvocationTx();
        // MessageSender handles sending, resending and status tracking; the argument must be an
        // IMMessageImpl.
        MessageSender.sendMessage(msg, resend, tx);
        return null;
    }

    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        InvocationTx tx = getInvocationTx();
        // Receipts are only for incoming messages; a null or outgoing message fails the
        // transaction with IllegalArgumentException.
        if (message != null && message.getDirect() == MsgDirectionEnum.In) {
            long msgTime = message.getTime();
            String uuid = message.getUuid();
            // The session type value is what the request takes as its forePush argument.
            int forePush = message.getSessionType().getValue();
            // A request goes out only when the message has a positive time and MessageReceiptCache
            // reports it as the newest for the session. Otherwise the call succeeds without a
            // request, so an older message triggers no receipt.
            boolean send = msgTime > 0 && MessageReceiptCache.get().isNewestMsg(new MessageReceipt(sessionId, msgTime));
            if (send) {
                MessageReceiptRequest request = new MessageReceiptRequest(sessionId, uuid, msgTime, forePush);
                request.setTransaction(tx);
                RequestDispatcher.getInstance().dispatch(request, SendPriority.NORMAL);
            } else {
                tx.setSuccessResult(null).processResult();
            }
        } else {
            tx.withExc(new IllegalArgumentException("input message is illegal")).processResult();
        }
        return null;
    }

    @Override
    public InvocationFuture<Void> sendMessageReceiptFirst(String sessionId, SessionTypeEnum sessionType) {
        InvocationTx tx = getInvocationTx();
        // Sends the first-receipt request for the session with the transaction attached; no local
        // state changes.
        BaseRequest request = new FirstReceiptRequest(sessionId, sessionType.getValue());
        request.setTransaction(tx);
        RequestDispatcher.getInstance().dispatch(request, SendPriority.NORMAL);
        return null;
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        // Any account other than "all" marks that session as the one in view and clears its unread
        // count. A null account becomes "", which sets the session URI but makes clearUnreadCount
        // do nothing.
        if (!"all".equals(account)) {
            if (account == null) {
                account = "";
            }
            UIBindInfo.setSessionUri(ExtensionCodec.buildSessionUri(account, sessionType.getValue()));
            clearUnreadCount(account, sessionType);
        } else {
            // "all" is stored as the session URI itself, and each notification type is dispatched
            // again.
            UIBindInfo.setSessionUri(account);
            if (NotificationType.values != null) {
                for (int i = 0; i < NotificationType.values.length; i++) {
                    NotificationDispatcher.dispatch(NotificationType.values[i]);
                }
            }
        }
    }

    @Override
    public AbortableFuture<String> transVoiceToText(final String url, final String file, final long duration) {
        // The file must exist even when a URL is given, because its header supplies the sample
        // rate; an unreadable header falls back to 16000.
        if (file == null || !new File(file).exists()) {
            throw new IllegalArgumentException("Invalid audio path.");
        }
        final int rate = AudioHeaderReader.isReadable(file) ? AudioHeaderReader.getSampleRate(file) : 16000;
        InvocationTx tx = getInvocationTx();
        // Without a URL the file is first uploaded with its MD5, and the uploaded URL feeds the
        // same request. Upload failure reports code 400, and any other response error passes its
        // own code to the transaction.
        if (TextUtils.isEmpty(url)) {
            String md5 = Md5Utils.getFileMd5(file);
            UploadCallback callback = new UploadCallback() {
                @Override
                public final void onCompleted(String url) {
                    sendAudioToTextRequest(url, duration, rate, tx);
                }

                @Override
                public final void onUploadProgress(long current, long total) {
                }

                @Override
                public final void onFailed() {
                    onResponseError(400);
                }

                @Override
                public final void onResponseError(int code) {
                    tx.setResultCode(code).processResult();
                }
            };
            HttpUploadManager.getInstance().uploadFile(null, file, md5, null, tx, callback);
        } else {
            sendAudioToTextRequest(url, duration, rate, tx);
        }
        return null;
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        // Writes only the local extension column, matching the row by messageid rather than uuid.
        IMMessageImpl imMsg = (IMMessageImpl) message;
        String localext = imMsg.getLocalext();
        final String sql = "UPDATE msghistory set localext='" + (localext == null ? null : SqlUtils.escape(localext))
                + "' where messageid='" + SqlUtils.escape(String.valueOf(imMsg.getMsgId())) + "'";
        DatabaseManager.getInstance().getDatabase().execSql(sql);
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        IMMessageImpl imMsg = (IMMessageImpl) message;
        // Builds the SET clause from whichever of status, attachment status and attachment are
        // non-null, each part ending in a comma, and removes the last comma before WHERE. With
        // only status set the SQL is "UPDATE msghistory set status='v' where uuid='...'"; with
        // none set, nothing runs.
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE msghistory set");
        boolean update = false;
        if (imMsg.getStatus() != null) {
            update = true;
            builder.append(" status='").append(imMsg.getStatus().getValue()).append("',");
        }
        if (imMsg.getAttachStatus() != null) {
            update = true;
            builder.append(" status2='").append(imMsg.getAttachStatus().getValue()).append("',");
        }
        if (imMsg.getAttachment() != null) {
            update = true;
            String attach = imMsg.getAttachment().toJson(false);
            builder.append(" attach='").append(attach == null ? null : SqlUtils.escape(attach)).append("',");
        }
        if (update) {
            builder.deleteCharAt(builder.length() - 1);
            builder.append(" where uuid='").append(SqlUtils.escape(String.valueOf(imMsg.getUuid()))).append("'");
            DatabaseManager.getInstance().getDatabase().execSql(builder.toString());
        }
    }

    @Override
    public void updateRecent(RecentContact recent) {
        // Updates tag and extension of the lstmsg row whose messageId is the contact's most recent
        // message id; unlike updateRecentUnRead, unreadnum is left alone.
        final String sql = "UPDATE lstmsg set tag='" + recent.getTag() + "',extension='"
                + SqlUtils.escape(ExtensionCodec.encodeMap(recent.getExtension())) + "' where messageId='"
                + SqlUtils.escape(String.valueOf(recent.getRecentMessageId())) + "'";
        DatabaseManager.getInstance().getDatabase().execSql(sql);
    }

    @Override
    public void updateRecentUnRead(RecentContact recent) {
        // Same row match as updateRecent, also writing the contact's unread count.
        final String sql = "UPDATE lstmsg set unreadnum='" + recent.getUnreadCount() + "',tag='" + recent.getTag()
                + "',extension='" + SqlUtils.escape(ExtensionCodec.encodeMap(recent.getExtension()))
                + "' where messageId='" + SqlUtils.escape(String.valueOf(recent.getRecentMessageId())) + "'";
        DatabaseManager.getInstance().getDatabase().execSql(sql);
    }

    /**
     * Shared tail of the list queries: corrects the displayed statuses, then completes the current
     * transaction with the list and returns null.
     */
    private static InvocationFuture<List<IMMessage>> returnMessageList(List<IMMessage> msgs) {
        InvocationTx tx = getInvocationTx();
        refreshMessageStatus(msgs);
        tx.setSuccessResult(msgs).processResult();
        return null;
    }

    /**
     * Clears the read-ack record, deletes the lstmsg row for that id and type, then asks the
     * server to delete the contact too.
     */
    private static void deleteRecentContactLocal(String sessionId, SessionTypeEnum sessionType) {
        SessionReadManager.removeSession(sessionId, sessionType);

        final String sql = "DELETE FROM lstmsg where uid = '" + SqlUtils.escape(sessionId) + "' and sessiontype='"
                + sessionType.getValue() + "'";
        DatabaseManager.getInstance().getDatabase().execSql(sql);

        DeleteRecentContactRequest request = new DeleteRecentContactRequest();
        request.setSession(sessionId, sessionType);
        RequestDispatcher.getInstance().dispatch(request, SendPriority.NORMAL);
    }

    /**
     * Changes statuses in memory only and writes nothing back. A failed message that
     * SendingTracker can still retry is shown as sending; any other message whose uuid is still
     * transferring has its attachment shown as transferring.
     */
    private static void refreshMessageStatus(List<IMMessage> msgs) {
        for (IMMessage msg : msgs) {
            if (msg.getStatus() == MsgStatusEnum.fail) {
                if (SendingTracker.getInstance().isRetryable(msg.getUuid())) {
                    msg.setStatus(MsgStatusEnum.sending);
                }
            } else {
                if (SendingTracker.getInstance().isTransferring(msg.getUuid())) {
                    msg.setAttachStatus(AttachStatusEnum.transferring);
                }
            }
        }
    }

    private static void saveRecentContacts(List<RecentContact> recents) {
        for (RecentContact r : recents) {
            ExtensionCodec.saveRecent(r);
        }
    }

    /**
     * Field 0 holds the format "AAC", field 1 the sample rate as text (16000 becomes "16000"),
     * field 2 the audio URL and field 3 the duration.
     */
    private static void sendAudioToTextRequest(String url, long duration, int rate, InvocationTx tx) {
        AudioToTextRequest request = new AudioToTextRequest();
        MessageProps props = new MessageProps();
        props.setField(0, "AAC");
        props.setField(1, String.valueOf(rate));
        props.setField(2, url);
        props.setField(3, duration);
        request.setProps(props);
        request.setTransaction(tx);
        RequestDispatcher.getInstance().dispatch(request);
    }

    private void sortByTime(List<IMMessage> messages) {
        if (messages.size() == 0) {
            return;
        }
        // Collections.sort is stable, so messages with equal times keep their relative order.
        Collections.sort(messages, timeComparator);
    }

    /**
     * Builds a SQL fragment that excludes no-disturb sessions, or returns null when there are
     * none. For ids a and b the loop produces " uid not in('a','b',"; the last comma is then cut
     * and the bracket closed, giving " uid not in('a','b')".
     */
    private String buildNoDisturbFilter() {
        List<String> sessionIds = SessionConfigManager.get().getAllNoDisturbSessionIds();
        if (sessionIds == null || sessionIds.size() <= 0) {
            return null;
        }
        Iterator<String> iterator = sessionIds.iterator();
        String sql = " uid not in(";
        while (iterator.hasNext()) {
            String accid = iterator.next();
            sql += "'" + SqlUtils.escape(String.valueOf(accid)) + "'" + ",";
        }
        sql = sql.substring(0, sql.length() - 1);
        sql += ")";
        return sql;
    }

    // 从服务器同步离线消息
    private void syncMessages(final String accountId) {
        // Skips an empty account. The window starts at the SDK's begin time when one is known, but
        // at least 30 seconds back: now 1,000,000 with begin 990,000 gives 970,000, while begin
        // 900,000 stays 900,000. A begin time later than now is used as it is.
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        long lastTime = SDKTimeManager.getInstance().getBeginTime();
        long currentTime = System.currentTimeMillis();
        // 20 days is 1,728,000,000 ms, computed in int arithmetic; a span above about 24.8 days
        // would overflow int unless written with a long literal.
        final long tmpTime = currentTime - 20 * 24 * 60 * 60 * 1000;
        long startTime;
        if (lastTime > 0) {
            if (currentTime > lastTime && (currentTime - lastTime) <= 30000L) {
                startTime = currentTime - 30000L;
            } else {
                startTime = lastTime;
            }
        } else {
            startTime = tmpTime;
        }

        // The end time is sent as an empty string.
        ClientMessageSyncReq req = ClientMessageSyncReq.newBuilder()
                .setUsername(accountId).setBegintime(String.valueOf(startTime)).setEndtime("").build();

        // Blocking call; when it returns null, nothing is processed.
        ClientMessageSyncRes res = ServiceProvider.getInstance().clientMessageSync(req);

        if (res != null) {
            handleSyncResponse(res);
        }
    }

    /**
     * Turns a sync or fetch response into stored messages and recent contacts in four passes.
     * First it filters and converts the protos to props. Then it builds and dedupes messages
     * grouped by contact, saves those not already stored and dispatches all of them. Finally it
     * builds recent contacts from the new ones, caches sender names and notifies observers.
     */
    private void handleSyncResponse(ClientMessageSyncRes res) {
        if (res == null) {
            return;
        }
        List<IMMessageProto.IMMessage> msgList = res.getMsgsList();
        List<IMMessageProto.IMMessage> msgs = new ArrayList<IMMessageProto.IMMessage>();
        if (msgList != null) {
            msgs.addAll(msgList);
        } else {
            return;
        }

        long clearTime = BizConfig.getClearTime();

        List<MessageProps> propList = new ArrayList<MessageProps>();
        for (IMMessageProto.IMMessage msg : msgs) {
            if (TextUtils.isEmpty(SDKGlobal.currAccount())) {
                return;
            }
            String time = msg.getTime();
            try {
                long times = Long.valueOf(time);
                // Messages older than the clear time set by clearChattingHistory or putClearTime
                // are dropped; a time that does not parse as a number is logged and the message is
                // kept.
                if (times < clearTime) {
                    continue;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String uuid = msg.getUuid();
            String content = msg.getContent();
            String sessionId = msg.getSessionId();
            String fromAccount = msg.getFromAccount();
            String sessionType = "" + msg.getSessiontype();
            String to = msg.getFromAccount();

            // message properties are keyed by protocol field index
            MessageProps props = new MessageProps();
            // Field 1 takes the session, 2 the sender, 7 the time string, 8 the type, 9 the
            // content, 10 the attachment JSON and 11 the uuid, which later passes read back with
            // getString(11).
            props.setField(1, sessionId);
            props.setField(2, fromAccount);
            props.setField(3, "");
            props.setField(4, msg.getFromClientType());
            props.setField(5, "0f533699-7a96-4e32-942e-ee5325f7c986");
            props.setField(6, to);
            props.setField(7, time);
            props.setField(8, msg.getMsgtype());
            props.setField(9, content);
            props.setField(10, msg.getAttachmentJson());
            props.setField(11, uuid);
            props.setField(12, "");
            props.setField(13, "0");
            props.setField(14, "1507541808277");
            // 收到消息时，SDK需要打一个本地标记，标记此消息是离线消息
            Map<String, Object> localExtension = ExtensionCodec.decodeMap(msg.getRemoteext());

            if (localExtension == null) {
                localExtension = new HashMap<String, Object>();
            }
            // The uuid is removed from ONLINE_PUSHED as it is read, so "sync" is false only the
            // first time a pushed uuid is seen here. It is true afterwards, and for uuids that
            // were never pushed.
            localExtension.put("sync", !ONLINE_PUSHED.remove(uuid));
            props.setField(15, ExtensionCodec.encodeMap(localExtension));
            props.setField(16, msg.getPayload());
            props.setField(17, msg.getPushContent());
            String localextStr = msg.getLocalext();
            if (!TextUtils.isEmpty(localextStr)) {
                props.setField(25, localextStr);
            }
            // push option
            String popOption = msg.getPushoption();
            if (!TextUtils.isEmpty(popOption)) {
                Map<String, Object> option = ExtensionCodec.decodeMap(popOption);
                if (option != null && !option.isEmpty()) {
                    // Push option values must have the expected types: k_p1 a Boolean, k_p2 and
                    // k_p3 Strings, or the casts throw ClassCastException.
                    if (option.containsKey("k_p1")) {
                        boolean p1 = (boolean) option.get("k_p1");
                        props.setField(20, p1 ? 1 : 0);
                    }
                    if (option.containsKey("k_p2")) {
                        String p2 = (String) option.get("k_p2");
                        props.setField(19, p2);
                    }
                    if (option.containsKey("k_p3")) {
                        String p3 = (String) option.get("k_p3");
                        props.setField(18, p3);
                    }
                }
            }
            applyMessageConfig(msg, props);
            props.setField(21, "1");
            props.setField(22, "1");

            // Maps the protocol session-type number into field 0, and unknown values become -1;
            // type 0 also gets "0" in fields 23 and 24.
            switch (sessionType) {
                case "0":
                    props.setField(0, 0);
                    props.setField(23, "0");
                    props.setField(24, "0");
                    break;
                case "1":
                    props.setField(0, 1);
                    break;
                case "2":
                    props.setField(0, 2);
                    break;
                case "10001":
                    props.setField(0, 10001);
                    break;
                case "10002":
                    props.setField(0, 10002);
                    break;
                case "10003":
                    props.setField(0, 10003);
                    break;
                default:
                    props.setField(0, -1);
                    break;
            }
            propList.add(props);
        }

        Map<String, List<IMMessage>> msgsWithSessionId = new HashMap<String, List<IMMessage>>();
        Map<String, String> fromMap = new HashMap<String, String>();
        List<IMMessage> allMsgs = new ArrayList<IMMessage>();
        ArrayList<MessageProps> allProps = new ArrayList<>();
        Set<String> allUuid = new HashSet<String>(propList.size());
        IMMessageImpl message = null;
        for (MessageProps props : propList) {
            if (TextUtils.isEmpty(SDKGlobal.currAccount())) {
                return;
            }
            String uuid = props.getString(11);
            // Only uuids of messages that were built are recorded, so a duplicate whose first copy
            // failed to build still gets its own try.
            if (allUuid.contains(uuid)) {
                continue;
            }
            props.setField(13, 1);
            message = MessageHelper.newMessageFromProps(props);
            if (message != null) {
                // Groups by the id MessageHelper derives from the props; the field-6 value kept
                // per group is the last one seen.
                String sessionId = MessageHelper.getFromIdFromMsg(props);

                List<IMMessage> sessionMsgs = msgsWithSessionId.get(sessionId);
                if (sessionMsgs == null) {
                    sessionMsgs = new ArrayList<IMMessage>();
                    msgsWithSessionId.put(sessionId, sessionMsgs);
                }
                sessionMsgs.add(message);
                fromMap.put(sessionId, props.getString(6));

                allUuid.add(message.getUuid());
                allMsgs.add(message);
                allProps.add(props);
            }
        }
        // Uuids already stored are left out of the save but stay in allMsgs, so processProps and
        // dispatchMessages still see each built message; the same set is passed to splitMessages
        // below.
        Set<String> existingUuidSet = ExtensionCodec.findExistingUuids(allMsgs);
        List<IMMessage> finalList = null;
        if (existingUuidSet == null || existingUuidSet.isEmpty()) {
            finalList = allMsgs;
        } else {
            finalList = ExtensionCodec.filterByUuid(allMsgs, existingUuidSet);
        }
        MessageDao.saveMsgs(finalList);
        // The last sync time moves to now whenever any message was built, even if all of them were
        // already stored.
        if (allMsgs.size() > 0) {
            BizConfig.setLastSyncTime(SDKTimeManager.getInstance().getCurrentTime());
        }
        // processProps receives the props of each built message, in the same order as allMsgs.
        ExtensionCodec.processProps(allProps);
        ExtensionCodec.dispatchMessages(allMsgs);

        List<RecentContactImpl> recents = new ArrayList<RecentContactImpl>();
        Set<String> keys = msgsWithSessionId.keySet();
        RecentContactImpl recent;
        for (String key : keys) {
            if (TextUtils.isEmpty(SDKGlobal.currAccount())) {
                return;
            }
            // For each group, new messages are sorted by time and made into one recent contact
            // using that group's field-6 value; messages marked for update go to
            // ExtensionCodec.updateMessages.
            ExtensionCodec.SplitResult result = ExtensionCodec.splitMessages(msgsWithSessionId.get(key), existingUuidSet);
            if (result.hasAdds()) {
                sortByTime(result.toAdd);
                recent = MessageHelper.createRecentContact(result.toAdd, fromMap.get(key));
                if (recent != null) {
                    recents.add(recent);
                }
            }
            if (result.hasUpdates()) {
                ExtensionCodec.updateMessages(result.toUpdate);
            }
        }

        if (!recents.isEmpty()) {
            // Names are fetched synchronously for the P2P contact or the team sender of each new
            // contact. Non-empty names are cached in SenderNickCache before observers receive the
            // list.
            List<String> uids = new ArrayList<>();
            for (RecentContactImpl r : recents) {
                if (r.getSessionType() == SessionTypeEnum.P2P) {
                    uids.add(r.getContactId());
                    continue;
                }
                if (r.getSessionType() == SessionTypeEnum.Team) {
                    uids.add(r.getFromAccount());
                }
            }
            List<IxteRoUserInfo> uinfo = UcSTARSDKClient.getService(UserService.class).fetchUserInfoSync(uids);
            if (uinfo != null) {
                for (UserInfoProvider.UserInfo info : uinfo) {
                    if (info.getName() != null && !"".equals(info.getName())) {
                        SenderNickCache.get().saveNick(info.getAccount(), info.getName());
                    }
                }
            }
            ObserverDispatcher.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/" + "observeRecentContact",
                    recents);
        }
        // The logged count is of recent contacts, not of messages.
        String customStr = " messages, count=" + recents.size();
        LogWrapper.infoUI("received offline" + customStr);
    }

    /**
     * Translates the message's config JSON into props flags. Keys absent from the map keep
     * CustomMessageConfig's initial values, and each value must be a Boolean or the cast throws.
     * Disabled history, roaming, self-sync, push, unread count, push nick or route write 0 to
     * fields 100, 101, 102, 107, 109, 110 and 105; enabled receipt or ding writes 1 to field 111
     * or 112.
     */
    private void applyMessageConfig(IMMessageProto.IMMessage msg, MessageProps props) {
        if (!TextUtils.isEmpty(msg.getConfigJson())) {
            Map<String, Object> map = ExtensionCodec.decodeMap(msg.getConfigJson());
            if (map != null && !map.isEmpty()) {
                CustomMessageConfig config = new CustomMessageConfig();
                if (map.containsKey(CustomMessageConfig.KEY_ENABLE_HISTORY)) {
                    config.enableHistory = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_HISTORY);
                }
                if (map.containsKey(CustomMessageConfig.KEY_ENABLE_ROAMING)) {
                    config.enableRoaming = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_ROAMING);
                }
                if (map.containsKey(CustomMessageConfig.KEY_ENABLE_SELF_SYNC)) {
                    config.enableSelfSync = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_SELF_SYNC);
                }
                if (map.containsKey(CustomMessageConfig.KEY_ENABLE_PUSH)) {
                    config.enablePush = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_PUSH);
                }
                if (map.containsKey(CustomMessageConfig.KEY_ENABLE_PUSH_NICK)) {
                    config.enablePushNick = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_PUSH_NICK);
                }
                if (map.containsKey(CustomMessageConfig.KEY_ENABLE_UNREAD_COUNT)) {
                    config.enableUnreadCount = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_UNREAD_COUNT);
                }
                if (map.containsKey(CustomMessageConfig.KEY_ENABLE_ROUTE)) {
                    config.enableRoute = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_ROUTE);
                }
                if (map.containsKey(CustomMessageConfig.KEY_ENABLE_RECEIPT)) {
                    config.enableReceipt = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_RECEIPT);
                }
                if (map.containsKey(CustomMessageConfig.KEY_ENABLE_DING)) {
                    config.enableDing = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_DING);
                }

                // 不入库
                if (!config.enableHistory) {
                    props.setField(100, 0);
                }
                // 不漫游
                if (!config.enableRoaming) {
                    props.setField(101, 0);
                }
                // 不自己跨端
                if (!config.enableSelfSync) {
                    props.setField(102, 0);
                }
                // 不推送
                if (!config.enablePush) {
                    props.setField(107, 0);
                }
                if (!config.enableUnreadCount) {
                    props.setField(109, 0);
                }
                if (!config.enablePushNick) {
                    props.setField(110, 0);
                }
                if (!config.enableRoute) {
                    props.setField(105, 0);
                }
                if (config.enableReceipt) {
                    props.setField(111, 1);
                }
                if (config.enableDing) {
                    props.setField(112, 1);
                }
            }
        }
    }

    /**
     * Public converter used by findMessage and findMergeMessage. It builds the same props as
     * handleSyncResponse's first pass, including consuming ONLINE_PUSHED, but applies no
     * clear-time filter and handles the config inline. It appends to propList and stops early when
     * no account is current, keeping whatever was converted so far.
     */
    public void convertMessageProtos(List<IMMessageProto.IMMessage> msgs, List<MessageProps> propList) {
        for (IMMessageProto.IMMessage msg : msgs) {
            if (TextUtils.isEmpty(SDKGlobal.currAccount())) {
                return;
            }
            String time = msg.getTime();
            String uuid = msg.getUuid();
            String content = msg.getContent();
            String sessionId = msg.getSessionId();
            String fromAccount = msg.getFromAccount();
            String sessionType = "" + msg.getSessiontype();
            String to = msg.getFromAccount();

            // message properties are keyed by protocol field index
            MessageProps props = new MessageProps();
            props.setField(1, sessionId);
            props.setField(2, fromAccount);
            props.setField(3, "");
            props.setField(4, msg.getFromClientType());
            props.setField(5, "0f533699-7a96-4e32-942e-ee5325f7c986");
            props.setField(6, to);
            props.setField(7, time);
            props.setField(8, msg.getMsgtype());
            props.setField(9, content);
            props.setField(10, msg.getAttachmentJson());
            props.setField(11, uuid);
            props.setField(12, "");
            props.setField(13, "0");
            props.setField(14, "1507541808277");
            // 收到消息时，SDK需要打一个本地标记，标记此消息是离线消息
            Map<String, Object> localExtension = ExtensionCodec.decodeMap(msg.getRemoteext());

            if (localExtension == null) {
                localExtension = new HashMap<String, Object>();
            }
            localExtension.put("sync", !ONLINE_PUSHED.remove(uuid));
            props.setField(15, ExtensionCodec.encodeMap(localExtension));
            props.setField(16, msg.getPayload());
            props.setField(17, msg.getPushContent());
            String localextStr = msg.getLocalext();
            if (!TextUtils.isEmpty(localextStr)) {
                props.setField(25, localextStr);
            }
            // push option
            String popOption = msg.getPushoption();
            if (!TextUtils.isEmpty(popOption)) {
                Map<String, Object> option = ExtensionCodec.decodeMap(popOption);
                if (option != null && !option.isEmpty()) {
                    if (option.containsKey("k_p1")) {
                        boolean p1 = (boolean) option.get("k_p1");
                        props.setField(20, p1 ? 1 : 0);
                    }
                    if (option.containsKey("k_p2")) {
                        String p2 = (String) option.get("k_p2");
                        props.setField(19, p2);
                    }
                    if (option.containsKey("k_p3")) {
                        String p3 = (String) option.get("k_p3");
                        props.setField(18, p3);
                    }
                }
            }

            // Same config translation as applyMessageConfig, done inline.
            if (!TextUtils.isEmpty(msg.getConfigJson())) {
                Map<String, Object> map = ExtensionCodec.decodeMap(msg.getConfigJson());
                if (map != null && !map.isEmpty()) {
                    CustomMessageConfig config = new CustomMessageConfig();
                    if (map.containsKey(CustomMessageConfig.KEY_ENABLE_HISTORY)) {
                        config.enableHistory = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_HISTORY);
                    }
                    if (map.containsKey(CustomMessageConfig.KEY_ENABLE_ROAMING)) {
                        config.enableRoaming = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_ROAMING);
                    }
                    if (map.containsKey(CustomMessageConfig.KEY_ENABLE_SELF_SYNC)) {
                        config.enableSelfSync = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_SELF_SYNC);
                    }
                    if (map.containsKey(CustomMessageConfig.KEY_ENABLE_PUSH)) {
                        config.enablePush = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_PUSH);
                    }
                    if (map.containsKey(CustomMessageConfig.KEY_ENABLE_PUSH_NICK)) {
                        config.enablePushNick = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_PUSH_NICK);
                    }
                    if (map.containsKey(CustomMessageConfig.KEY_ENABLE_UNREAD_COUNT)) {
                        config.enableUnreadCount = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_UNREAD_COUNT);
                    }
                    if (map.containsKey(CustomMessageConfig.KEY_ENABLE_ROUTE)) {
                        config.enableRoute = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_ROUTE);
                    }
                    if (map.containsKey(CustomMessageConfig.KEY_ENABLE_RECEIPT)) {
                        config.enableReceipt = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_RECEIPT);
                    }
                    if (map.containsKey(CustomMessageConfig.KEY_ENABLE_DING)) {
                        config.enableDing = (boolean) map.get(CustomMessageConfig.KEY_ENABLE_DING);
                    }

                    // 不入库
                    if (!config.enableHistory) {
                        props.setField(100, 0);
                    }
                    // 不漫游
                    if (!config.enableRoaming) {
                        props.setField(101, 0);
                    }
                    // 不自己跨端
                    if (!config.enableSelfSync) {
                        props.setField(102, 0);
                    }
                    // 不推送
                    if (!config.enablePush) {
                        props.setField(107, 0);
                    }
                    if (!config.enableUnreadCount) {
                        props.setField(109, 0);
                    }
                    if (!config.enablePushNick) {
                        props.setField(110, 0);
                    }
                    if (!config.enableRoute) {
                        props.setField(105, 0);
                    }
                    if (config.enableReceipt) {
                        props.setField(111, 1);
                    }
                    if (config.enableDing) {
                        props.setField(112, 1);
                    }
                }
            }
            props.setField(21, "1");
            props.setField(22, "1");

            switch (sessionType) {
                case "0":
                    props.setField(0, 0);
                    props.setField(23, "0");
                    props.setField(24, "0");
                    break;
                case "1":
                    props.setField(0, 1);
                    break;
                case "2":
                    props.setField(0, 2);
                    break;
                case "10001":
                    props.setField(0, 10001);
                    break;
                case "10002":
                    props.setField(0, 10002);
                    break;
                case "10003":
                    props.setField(0, 10003);
                    break;
                default:
                    props.setField(0, -1);
                    break;
            }
            propList.add(props);
        }
    }
}
