/*
 * Builds the one-line notice for an audio or video call record and hands it to showEmojiText from
 * NotificationViewHolder, so it reuses that centered label. The text depends on the record state,
 * on whether the current account created the call, and on whether the session is a team. States
 * other than the four handled leave the text empty.
 */
package com.teldadex.zhihui.session.attachment;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.avchat.AVChatAttachmentImpl;
import com.ixtero.android.sdk.avchat.constant.AVChatRecordState;
import com.ixtero.android.sdk.avchat.constant.AVChatType;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;

public class AvChatRecordViewHolder extends NotificationViewHolder {

    @Override
    protected void setupContent() {
        AVChatAttachmentImpl attachment = (AVChatAttachmentImpl) message.getAttachment();
        // With no attachment the method returns before showEmojiText, so the label is not written
        // for this message.
        if (attachment == null) {
            return;
        }

        String text = "";
        if (attachment.getState() == AVChatRecordState.Success) {
            // 成功接听
            if (!attachment.getCreatorid().equals(SDKGlobal.currAccount())) {
                // The creator's name is prefixed only when another account started the call. For a
                // call the current account started, the text begins directly with the phrase.
                text += attachment.getCreatorname() + "向";
            }
            // A team session always reads as a video meeting, whatever the call type. Only
            // one-to-one sessions tell audio and video apart.
            if (message.getSessionType() == SessionTypeEnum.Team) {
                text += "您发起了一个视频会议";
            } else {
                if (attachment.getType() == AVChatType.AUDIO) {
                    text += "您发起了一个语音通话";
                } else {
                    text += "您发起了一个视频通话";
                }
            }
        } else if (attachment.getState() == AVChatRecordState.Rejected) {
            // 拒绝
            if (!attachment.getCreatorid().equals(SDKGlobal.currAccount())) {
                text += "" + "对方拒绝通话";
            } else {
                text += "" + "您已拒绝通话";
            }
        } else if (attachment.getState() == AVChatRecordState.Canceled) {
            // 取消
            if (!attachment.getCreatorid().equals(SDKGlobal.currAccount())) {
                text += "" + "对方取消通话";
            } else {
                text += "" + "您已取消通话";
            }
        } else if (attachment.getState() == AVChatRecordState.Finished) {
            // A finished record is worded only by session type, not by who created the call.
            if (message.getSessionType() == SessionTypeEnum.Team) {
                text += "" + "视频会议已结束";
            } else {
                text += "" + "通话已结束";
            }
        }

        showEmojiText(text);
    }
}
