package com.ixtero.android.sdk.avchat.model;

import com.ixtero.android.sdk.avchat.constant.AVChatRecordState;
import com.ixtero.android.sdk.avchat.constant.AVChatType;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;

/**
 * The record of an audio/video call, carried by an avchat message.
 */
public interface AVChatAttachment extends MsgAttachment {

    AVChatType getType();

    AVChatRecordState getState();

    int getDuration();

    boolean isMultiUser();
}
