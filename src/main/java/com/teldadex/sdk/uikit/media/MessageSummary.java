/*
 * Builds the one-line preview text for a chat message. summarize switches on the message type and
 * picks a bracketed Chinese label, adding details from the attachment where one exists. Custom
 * messages are passed to attachmentSummary, which picks the label from the attachment's class.
 * summaryWithSender puts the sender's display name from UcUserInfoCache in front. For tip
 * messages, summarize makes a blocking MsgService query by UUID and shows the stored content.
 */
package com.teldadex.sdk.uikit.media;

import android.text.TextUtils;

import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.session.extension.ChatHistoryAttachement;
import com.teldadex.sdk.uikit.session.extension.GroupVoteAttachement;
import com.teldadex.sdk.uikit.session.extension.GuessAttachment;
import com.teldadex.sdk.uikit.session.extension.RTSAttachment;
import com.teldadex.sdk.uikit.session.extension.SnapChatAttachment;
import com.teldadex.sdk.uikit.session.extension.StickerAttachment;
import com.teldadex.sdk.uikit.session.helper.MsgTextHelper;
import com.ixtero.android.avchat.AVChatAttachmentImpl;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.avchat.constant.AVChatType;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.attachment.FileAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.attachment.LocationAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.attachment.NotificationAttachment;
import com.ixtero.android.sdk.msg.attachment.VideoAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageSummary {
    /**
     * message must be non-null. The image, video, location, file, notification and avchat cases
     * cast the attachment and assume its class matches the message type.
     */
    public static String summarize(IMMessage message) {
        switch (message.getMsgType()) {
            case broadcast:
                MsgAttachment attachment = message.getAttachment();
                if (attachment != null && attachment instanceof BroadcastAttachment) {
                    BroadcastAttachment broadcastAttachment = ((BroadcastAttachment) attachment);
                    if (broadcastAttachment != null) {
                        // Only broadcasts whose resource is exactly "cmsShare" get the share label
                        // plus their theme; every other broadcast falls through to its raw
                        // content.
                        if (TextUtils.equals("cmsShare", broadcastAttachment.getResource())) {
                            return "[分享]" + broadcastAttachment.getTheme();
                        }
                    }
                }

                return message.getContent();
            case text:
                String content = message.getContent();
                //        然后解析文字
                if (!TextUtils.isEmpty(content) && content.startsWith("[reply:")) {
                    // The reply prefix is removed up to the first ']', e.g. "[reply:42]hello"
                    // becomes "hello". With no ']', indexOf gives -1 and substring(0) keeps the
                    // whole text.
                    int index = content.indexOf("]");
                    content = content.substring(index + 1);
                }
                if(!TextUtils.isEmpty(content)){
                    // Line-break pairs are removed, not replaced with spaces, so "a\r\nb" previews
                    // as "ab"; a lone \n or \r is kept.
                    if(content.contains("\n\r")){
                        content = content.replace("\n\r", "");
                    }
                    if(content.contains("\r\n")){
                        content = content.replace("\r\n", "");
                    }
                }
                if (message.getMsgType() == MsgTypeEnum.broadcast) {
                    if (message.getAttachment() instanceof BroadcastAttachment) {
                        if (!TextUtils.equals("cmsShare", ((BroadcastAttachment) message.getAttachment()).getResource())) {
                            content = "[Ding消息] " + content;
                        }
                    }
                }
                return  content;
            case image:
                ImageAttachment ia = (ImageAttachment)message.getAttachment();
                // A null attachment gives the bare label; otherwise the display name follows after
                // a space.
                return ia == null ? "[图片]" : "[图片] " + ia.getDisplayName();
            case video:
                VideoAttachment videoAttachment = (VideoAttachment) message.getAttachment();
                return videoAttachment == null ? "[视频]" : "[视频] " + videoAttachment.getDisplayName();
            case audio:
                return "[语音消息]";
            case location:
                LocationAttachment la = (LocationAttachment)message.getAttachment();
                return la == null ? "[位置]" : "[位置] " + la.getAddress();
            case file:
                FileAttachment fa = (FileAttachment)message.getAttachment();
                return fa == null ? "[文件]" : "[文件] " + fa.getDisplayName();
            case tip:
                List<String> list = new ArrayList<String>();
                list.add(message.getUuid());
                // Fetches this message again by its own UUID in a synchronous call and shows the
                // content of the first result; with no result the generic tip label is used.
                List<IMMessage> messages = UcSTARSDKClient.getService(MsgService.class).queryMessageListByUuidBlock(list);
                if (messages != null && messages.size() > 0) {
                    IMMessage firstMessage = messages.get(0);
                    return  firstMessage.getContent();
                }
                return "[通知提醒]";
            case notification:
                return MsgTextHelper.getNotificationText(message.getSessionId(), message.getFromAccount(), (NotificationAttachment)message.getAttachment());
            case avchat:
                AVChatAttachmentImpl avChatAttachment = (AVChatAttachmentImpl)message.getAttachment();
                StringBuilder sb = new StringBuilder();
                // Team sessions always get the conference label, and P2P sessions get the video or
                // voice label by call type. Other session types give an empty string.
                if (message.getSessionType() == SessionTypeEnum.Team) {
                    sb.append("[视频会议]");
                } else if (message.getSessionType() == SessionTypeEnum.P2P) {
                    if (avChatAttachment.getType() == AVChatType.VIDEO) {
                        sb.append("[视频通话]");
                    } else {
                        sb.append("[语音通话]");
                    }
                }
                return sb.toString();
            case custom:
                // Custom attachments are labelled by their class rather than by any content.
                return attachmentSummary(message.getAttachment());
            default:
                return "[自定义消息]";
        }
    }

    public static String summaryWithSender(IMMessage message) {
        // Output looks like "Name : [语音消息]", with a space on each side of the colon.
        return UcUserInfoCache.getInstance().getUserDisplayName(message.getFromAccount()) + " : " + summarize(message);
    }

    public static String attachmentSummary(MsgAttachment attachment) {
        // The checks run in order and the first matching class wins. A null or unlisted attachment
        // gets the generic custom label, and a guess attachment shows its value's description.
        if (attachment instanceof GuessAttachment) {
            return ((GuessAttachment) attachment).getValue().getDesc();
        } else if (attachment instanceof RTSAttachment) {
            return "[白板]";
        } else if (attachment instanceof StickerAttachment) {
            return "[贴图]";
        } else if (attachment instanceof SnapChatAttachment) {
            return "[阅后即焚]";
        } else if (attachment instanceof GroupVoteAttachement){
            return "[群投票]";
        }else if (attachment instanceof ChatHistoryAttachement){
            return "[聊天记录]";
        }
        return "[自定义消息]";
    }
}
