/*
 * Maps a message to the view-holder class that renders it. Text messages always get
 * TextMessageViewHolder, and tip messages get the holder set through setTipViewHolder, or
 * UnknownMessageViewHolder if none is set. Every other type is looked up by attachment class in a
 * static map filled by the static block and registerViewHolder. The lookup walks up the
 * attachment's class hierarchy so subclasses inherit a registered ancestor's holder, and falls
 * back to UnknownMessageViewHolder.
 */
package com.teldadex.sdk.uikit.session.item;

import com.ixtero.android.sdk.msg.attachment.AudioAttachment;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.attachment.ImageAttachment;
import com.ixtero.android.sdk.msg.attachment.LocationAttachment;
import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.attachment.NotificationAttachment;
import com.ixtero.android.sdk.msg.attachment.VideoAttachment;
import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.util.HashMap;

/**
 * 消息类型对应的ViewHolder
 */

public class MsgViewHolderFactory {
    /**
     * Shared static registry; put replaces any earlier holder for the same attachment class, so
     * registering again overrides a built-in entry.
     */
    private static HashMap<Class<? extends MsgAttachment>, Class<? extends BaseMessageViewHolder>>
            attachmentViewHolders = new HashMap<>();

    private static Class<? extends BaseMessageViewHolder> tipViewHolder = null;
    static {
        // common
        registerViewHolder(ImageAttachment.class, PictureViewHolder.class);
        registerViewHolder(AudioAttachment.class, AudioViewHolder.class);
        registerViewHolder(VideoAttachment.class, VideoMessageViewHolder.class);
        registerViewHolder(LocationAttachment.class, LocationViewHolder.class);
        registerViewHolder(NotificationAttachment.class, NotificationViewHolder.class);
        registerViewHolder(BroadcastAttachment.class, BroadcastViewHolder.class);
    }
    /**
     * 注册ViewHolder
     */
    public static void registerViewHolder(Class<? extends MsgAttachment> attach,
                                          Class<? extends BaseMessageViewHolder> viewHolder) {
        attachmentViewHolders.put(attach, viewHolder);
    }

    /**
     * 设置tips的显示viewholder
     */
    public static void setTipViewHolder(Class<? extends BaseMessageViewHolder> viewHolder) {
        tipViewHolder = viewHolder;
    }

    /**
     * 获得class类(都是消息体内容结构类)
     *
     * 1、如果该内容结构类的class有对应的ViewHolder则直接返回
     * 2、如果该内容结构类的class没有对应的ViewHolder，则获取其父类，进行遍历判断其父类是否有对应的ViewHolder能处理这个内容结构类
     * 3、如果没有，则返回一个标记类
     */
    public static Class<? extends BaseMessageViewHolder> getViewHolderClass(IMMessage message) {
        Class<? extends BaseMessageViewHolder> ViewHolder = null;
        if (message.getMsgType() == MsgTypeEnum.text) {
            return TextMessageViewHolder.class;
        } else if (message.getMsgType() == MsgTypeEnum.tip) {
            // tip消息的ViewHolder通过setTipViewHolder注册
            return tipViewHolder == null ? UnknownMessageViewHolder.class : tipViewHolder;
        }

        // Example: an unregistered subclass of ImageAttachment misses the map, steps up to
        // ImageAttachment and resolves to PictureViewHolder. The loop ends once
        // getParentAttachmentClass returns null, and a null attachment skips it entirely.
        if (message.getAttachment() != null) {
            Class<? extends MsgAttachment> attach = message.getAttachment().getClass();
            while (ViewHolder == null && attach != null) {//处理子类消息ViewHolder的映射关系
                ViewHolder = attachmentViewHolders.get(attach);
                if (ViewHolder == null) {
                    attach = getParentAttachmentClass(attach);
                }
            }
        }

        return ViewHolder != null ? ViewHolder : UnknownMessageViewHolder.class;
    }

    /**
     * Registered attachment mappings plus 2; with only the six static entries this is 8, and
     * re-registering an existing class does not raise it.
     */
    public static int getViewHolderCount() {
        return 2 + attachmentViewHolders.size();
    }

    /**
     * Prefers the superclass when it is a MsgAttachment type, else the first implemented interface
     * that is one, else null; the isAssignableFrom checks back the unchecked casts.
     */
    public static Class<? extends MsgAttachment> getParentAttachmentClass(Class<? extends MsgAttachment> clazz) {
        Class<?> parent = clazz.getSuperclass();
        if (parent != null && MsgAttachment.class.isAssignableFrom(parent)) {
            return (Class<? extends MsgAttachment>) parent;
        }

        Class<?>[] interfaces = clazz.getInterfaces();
        for (Class<?> in : interfaces) {
            if (MsgAttachment.class.isAssignableFrom(in)) {
                return (Class<? extends MsgAttachment>) in;
            }
        }
        return null;
    }
}
