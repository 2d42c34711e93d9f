/*
 * Chooses the view holder class for each chat room message. Text messages always map to
 * TextViewHolder. Other messages are looked up by attachment class in a static registry, which the
 * static block and register fill. The lookup climbs parent attachment classes until it finds a
 * match and falls back to UnknownMessageViewHolder.
 */
package com.teldadex.zhihui.chatroom.holder;

import com.teldadex.sdk.uikit.session.extension.GuessAttachment;
import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.teldadex.sdk.uikit.session.item.UnknownMessageViewHolder;
import com.ixtero.android.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.util.HashMap;

/**
 * 聊天室消息项展示ViewHolder工厂类。
 */
public class MsgViewHolderFactory {

    /**
     * Keyed by exact attachment class. Registering an existing key replaces the earlier holder.
     */
    private static HashMap<Class<? extends MsgAttachment>, Class<? extends BaseMessageViewHolder>>
            attachmentHolders = new HashMap<>();

    // 将自定义消息的ViewHolder注册
    static {
        register(ChatRoomNotificationAttachment.class, NotificationViewHolder.class);
        register(GuessAttachment.class, GuessViewHolder.class);
    }

    /**
     * 注册自定义消息ViewHolder
     */
    public static void register(Class<? extends MsgAttachment> attach,
                                Class<? extends BaseMessageViewHolder> viewHolder) {
        attachmentHolders.put(attach, viewHolder);
    }


    public static Class<? extends BaseMessageViewHolder> resolveHolder(IMMessage message) {
        // text
        if (message.getMsgType() == MsgTypeEnum.text) {
            return TextViewHolder.class;
        }
        // custom
        Class<? extends BaseMessageViewHolder> holder = null;
        if (message.getAttachment() != null) {
            Class<? extends MsgAttachment> attachCls = message.getAttachment().getClass();
            // Walks up the attachment's class chain through the SDK factory's
            // getParentAttachmentClass, so a subclass of a registered attachment reuses that
            // attachment's holder. The loop stops at a match or when the parent lookup returns
            // null.
            while (holder == null && attachCls != null) {
                holder = attachmentHolders.get(attachCls);
                if (holder == null) {
                    attachCls = com.teldadex.sdk.uikit.session.item
                            .MsgViewHolderFactory.getParentAttachmentClass(attachCls);
                }
            }
        }
        // 未注册的类型使用默认ViewHolder
        if (holder == null) {
            holder = UnknownMessageViewHolder.class;
        }
        return holder;
    }


    public static int getHolderCount() {
        // Map entries plus 2 covers the two holders that resolveHolder returns outside the map,
        // TextViewHolder and UnknownMessageViewHolder. With the two static registrations the count
        // is 4.
        return attachmentHolders.size() + 2;
    }
}
