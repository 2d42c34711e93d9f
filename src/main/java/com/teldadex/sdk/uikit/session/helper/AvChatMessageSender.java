/*
 * Builds an audio or video call record message from the current account and its cached display
 * name, and sets the given record state on its attachment. It then sends the message through the
 * SDK message service and pushes the same object to the local MessageObservers listeners.
 */
package com.teldadex.sdk.uikit.session.helper;

import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.avchat.AVChatAttachmentImpl;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.avchat.constant.AVChatRecordState;
import com.ixtero.android.sdk.avchat.constant.AVChatType;
import com.ixtero.android.sdk.msg.MessageBuilder;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.util.List;

public class AvChatMessageSender {

    public static IMMessage createAndSendAvChatMessage(SessionTypeEnum sessionType, String receiveId, AVChatType callType,
                                                       AVChatRecordState avChatRecordState, String statusDesc, String content, List<String> nets) {
        IMMessage message = MessageBuilder.createAVChatMessage(
                receiveId,
                sessionType,
                callType,
                statusDesc,
                content,
                SDKGlobal.currAccount(),
                UcUserInfoCache.getInstance().getUserDisplayName(SDKGlobal.currAccount())
                , 0L, 0,
                nets
        );

        ((AVChatAttachmentImpl) message.getAttachment()).setState(avChatRecordState);

        UcSTARSDKClient.getService(MsgService.class).sendMessage(message, false);
        // Listeners are notified on the caller's thread right after sendMessage returns, and they
        // receive the very object this method returns.
        MessageObservers.getInstance().notifyMessage(message);

        return message;
    }
}
