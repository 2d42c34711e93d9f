/*
 * Registers and removes the observers of message events: received messages, status changes,
 * attachment progress, recent contacts, custom notifications, receipts and revokes. The same
 * method called with register false removes an observer that was added earlier, so callers should
 * pair the two calls.
 */
package com.ixtero.android.sdk.msg;

import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.msg.model.AttachmentProgress;
import com.ixtero.android.sdk.msg.model.CustomNotification;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.sdk.msg.model.MessageReceipt;
import com.ixtero.android.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Observer registration (register=false removes); events come on the main thread.
 */
public interface MsgServiceObserve {

    /**
     * Delivers a List of received messages per event, whereas observeMsgStatus delivers one
     * IMMessage per event.
     */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    void observeMsgStatus(Observer<IMMessage> observer, boolean register);

    void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register);

    /**
     * Delivers a List of changed contacts; a deleted contact comes separately, one at a time,
     * through observeRecentContactDeleted.
     */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register);

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register);

    /**
     * Delivers the revoked message; revokes are started through MsgService.revokeMessage.
     */
    void observeRevokeMessage(Observer<IMMessage> observer, boolean register);
}
