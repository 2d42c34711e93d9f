/*
 * Lets the hosting screen react to list loading, unread totals and taps, and override digest text
 * for custom attachments and tip messages.
 */
package com.teldadex.sdk.uikit.recent;

import com.ixtero.android.sdk.msg.attachment.MsgAttachment;
import com.ixtero.android.sdk.msg.model.RecentContact;

/**
 * 最近会话列表的宿主回调。
 */
public interface RecentContactsCallback {

    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** 自定义附件的摘要文字，返回 null 用默认摘要。 */
    String getDigestOfAttachment(MsgAttachment attachment);

    /** 提示类消息的摘要文字，返回 null 用消息内容。 */
    String getDigestOfTipMsg(RecentContact recent);
}
