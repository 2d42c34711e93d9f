/*
 * Declares the message operations: sending and resending, local and cloud history queries, search,
 * unread counts, recent contacts, receipts, revokes, deletion and attachment downloads. Calls
 * returning InvocationFuture or AbortableFuture deliver results asynchronously, while the Block
 * and void methods return directly. Several queries come in pairs, one returning a future and one
 * returning the same list directly, such as queryRecentContacts and queryRecentContactsBlock.
 * Changes that other parts of the app should notice are watched through MsgServiceObserve.
 */
package com.ixtero.android.sdk.msg;

import com.ixtero.android.message.IMMessageImpl;
import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.SdkUtil;
import com.ixtero.android.sdk.msg.attachment.MsgAttachmentParser;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.CustomNotification;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.QueryDirectionEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.android.sdk.search.model.MsgIndexRecord;
import com.ixtero.android.sdk.team.model.IMMessageFilter;
import java.util.List;

public interface MsgService {

    /** setChattingAccount: the user is in no chat window. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    /** setChattingAccount: the user is in the session list (no single chat). */
    String MSG_CHATTING_ACCOUNT_ALL = "all";

    InvocationFuture<String> audioToText(String audioUrl, String audioFormat);

    void clearChattingHistory(String sessionId, SessionTypeEnum sessionType);

    void clearMsgDatabase(boolean clearRecent);

    void clearUnreadCount(String sessionId, SessionTypeEnum sessionType);

    void clearUnreadNotServiceOnlineCount(String sessionId, SessionTypeEnum sessionType);

    void clearUnreadServiceOnlineCount(String sessionId, SessionTypeEnum sessionType);

    void clientMessageSync(String accountId);

    void deleteChattingHistory(IMMessage message);

    /**
     * Identifies the message only by its uuid string, whereas deleteChattingHistory takes the
     * message object.
     */
    void deleteMsgById(String messageUUID);

    void deleteRecentContact(RecentContact recent);

    /**
     * Identifies the contact by session id and type instead of by a RecentContact object.
     */
    void deleteRecentContact2(String sessionId, SessionTypeEnum sessionType);

    void deleteRecentServiceOnlineContact(RecentContact recent);

    /**
     * The only recent-contact delete here that returns a future, so callers can wait for its
     * completion.
     */
    InvocationFuture<Void> deleteRoamingRecentContact(String sessionId, SessionTypeEnum sessionType);

    void deleteSessionMsg(String accountId, SessionTypeEnum sessionType, List<String> messageUUIDs);

    /**
     * Takes the concrete IMMessageImpl rather than the IMMessage interface and reports through the
     * DownLoadListener callback, not through a future.
     */
    void downLoad(IMMessageImpl imMsg, SdkUtil.DownLoadListener downLoadListener);

    /**
     * Identifies the file by the same md5, stream id and size that FileAttachment stores, plus the
     * session id.
     */
    void downLoadFile(String md5, String streamId, String sessionId, long size, SdkUtil.DownLoadListener downLoadListener);

    /**
     * Returns a raw AbortableFuture; thumbForImage picks the thumbnail of an image attachment
     * rather than the full file.
     */
    AbortableFuture downloadAttachment(IMMessage message, boolean thumbForImage);

    /**
     * According to EditMessageService, the account id passed here is what observers of
     * observeEditMessage receive.
     */
    void editMessageServiceObserve(String accountId);

    void fetchMessageAsync(List<String> sessionIds, long beginTime, int offset, int limit);

    InvocationFuture<List<IMMessage>> findMergeMessage(List<String> uuids);

    InvocationFuture<List<IMMessage>> findMessage(List<String> uuids);

    int getCustomerServiceTotalUnreadCount();

    InvocationFuture<String> getMsgReadStatistic(IMMessage message);

    int getTotalUnreadCount();

    /**
     * The overload adds includeMuteSession to choose whether muted sessions count toward the
     * total.
     */
    int getTotalUnreadCount(boolean includeMuteSession);

    int getTotalUnreadServiceOnlineCount();

    boolean isUnreadMsg(IMMessage message);

    void msgReceiptReply(IMMessage msg);

    /**
     * Takes a single RecentContact; it differs from MsgServiceObserve.observeRecentContact, which
     * registers an observer.
     */
    void observeRecentContact(RecentContact recent);

    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean fromCloud);

    /**
     * Adds a time bound and a QueryDirectionEnum to pullMessageHistory; fromCloud selects the
     * cloud over local storage, as in pullMessageHistory.
     */
    InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long time, int limit, QueryDirectionEnum direction, boolean fromCloud);

    void putClearTime();

    InvocationFuture<List<IMMessage>> queryMessageList(String sessionId, SessionTypeEnum sessionType, long beginUuid, int limit);

    /**
     * Unlike the other time parameters here, which are long, startTime is an int.
     */
    InvocationFuture<List<IMMessage>> queryMessageListByIdAndType(String sessionId, MsgTypeEnum msgType, int startTime, long uuid, int limit);

    InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum msgType, IMMessage anchor, int limit);

    InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> messageIds);

    List<IMMessage> queryMessageListByUuidBlock(List<String> messageIds);

    /**
     * Same anchor and direction query as pullMessageHistoryEx, plus asc for the order of the
     * returned list.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage message, QueryDirectionEnum direction, int limit, boolean asc);

    InvocationFuture<List<IMMessage>> queryMessageListExTime(IMMessage message, long time, QueryDirectionEnum direction, int limit);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    List<RecentContact> queryRecentContactsBlock();

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    void registerIMMessageFilter(IMMessageFilter filter);

    InvocationFuture<Void> registerPushPlatform(String pushPlatform, String token, String deviceId, int action);

    InvocationFuture<Void> revokeMessage(IMMessage message);

    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean needNotify);

    /**
     * Adds onlineTime to saveMessageToLocal; needNotify chooses whether observers hear about the
     * saved message.
     */
    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean needNotify, long onlineTime);

    InvocationFuture<Void> saveMessageToLocalNotSaveMsg(IMMessage message, boolean needNotify);

    InvocationFuture<List<IMMessage>> searchAllMessageHistory(String keyword, List<String> filterMsgTypes, long fromTime, int pageSize);

    InvocationFuture<List<MsgIndexRecord>> searchAllSession(String keyword, int pageSize);

    List<MsgIndexRecord> searchAllSessionBlock(String key, int pageSize);

    InvocationFuture<List<IMMessage>> searchMessageHistory(String keyword, List<String> fromAccounts, IMMessage anchor, int pageSize);

    InvocationFuture<List<MsgIndexRecord>> searchSession(String key, SessionTypeEnum sessionType, String sessionId);

    List<MsgIndexRecord> searchSessionBlock(String key, SessionTypeEnum sessionType, String sessionId);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /**
     * Pass resend true for a message that was already sent once; ChatRoomService.sendMessage has
     * the same form for chat room messages.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    InvocationFuture<Void> sendMessageReceiptFirst(String sessionId, SessionTypeEnum sessionType);

    /**
     * account may be a session's account or one of the two constants above.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    AbortableFuture<String> transVoiceToText(String url, String file, long duration);

    void updateIMMessage(IMMessage message);

    void updateIMMessageStatus(IMMessage message);

    void updateRecent(RecentContact recent);

    void updateRecentUnRead(RecentContact recent);
}
