/*
 * Fills each row of the recent-sessions list from a RecentContact: avatar, title from
 * SessionTitleHelper, a digest line, a formatted time and an unread badge. The digest comes from
 * the host callback for custom, tip and notification types, from fixed bracket labels for media
 * types, and from the message content otherwise. A mention mark in the extension adds a prefix.
 * Rows bound before setCallback skip the host overrides.
 */
package com.teldadex.sdk.uikit.recent.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtero.android.sdk.msg.constant.MsgTypeEnum;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.sdk.uikit.media.MessageSummary;
import com.teldadex.sdk.uikit.recent.AitHelper;
import com.teldadex.sdk.uikit.recent.RecentContactsCallback;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;

import java.util.List;

/**
 * 会话列表：头像、会话标题、最后一条消息摘要、时间、未读数。
 */
public class RecentContactAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

    /**
     * Optional. When it is null, custom, tip and notification messages fall through to the message
     * content.
     */
    private RecentContactsCallback callback;

    public RecentContactAdapter(RecyclerView recyclerView, List<RecentContact> data) {
        super(recyclerView, R.layout.uikit_recent_contact_item, data);
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentContact recent, int position, boolean isScrolling) {
        ImageView avatar = helper.getView(R.id.recent_avatar);
        AvatarLoader loader = AvatarLoader.getInstance();
        // Team sessions show the team avatar. Other sessions build an avatar URL from the contact
        // id.
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            loader.loadTeamAvatar(recent.getContactId(), avatar);
        } else {
            loader.loadDefaultAvatar(loader.buildAvatarUrl(recent.getContactId()), avatar);
        }
        helper.setText(R.id.recent_title, SessionTitleHelper.getTitle(recent.getContactId(), recent.getSessionType()));
        String digest = digest(recent);
        if (AitHelper.hasAitExtension(recent)) {
            // The prefix goes in front even when the digest is empty.
            digest = "[有人@我]" + digest;
        }
        helper.setText(R.id.recent_digest, digest);
        // A time of 0 or less shows nothing instead of a formatted epoch.
        helper.setText(R.id.recent_time, recent.getTime() > 0 ? TimeFormatter.formatTime(recent.getTime(), false) : "");
        int unread = recent.getUnreadCount();
        // Counts above 99 show "99+", so 150 displays "99+". The badge is hidden at 0.
        helper.setText(R.id.recent_unread, unread > 99 ? "99+" : String.valueOf(unread));
        helper.getView(R.id.recent_unread).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    private String digest(RecentContact recent) {
        String text = null;
        MsgTypeEnum type = recent.getMsgType();
        if (type == MsgTypeEnum.custom && callback != null) {
            text = callback.getDigestOfAttachment(recent.getAttachment());
            if (text == null) {
                // When the host returns null, the shared attachment summary is used. If that is
                // empty too, the content is used below.
                text = MessageSummary.attachmentSummary(recent.getAttachment());
            }
        } else if ((type == MsgTypeEnum.tip || type == MsgTypeEnum.notification) && callback != null) {
            // A null from the host falls through to the content below.
            text = callback.getDigestOfTipMsg(recent);
        } else if (type == MsgTypeEnum.image) {
            text = "[图片]";
        } else if (type == MsgTypeEnum.audio) {
            text = "[语音]";
        } else if (type == MsgTypeEnum.video) {
            text = "[视频]";
        } else if (type == MsgTypeEnum.location) {
            text = "[位置]";
        } else if (type == MsgTypeEnum.file) {
            text = "[文件]";
        } else if (type == MsgTypeEnum.avchat) {
            text = "[音视频通话]";
        }
        // Covers types with no label and empty host text. For example, a plain text message shows
        // its content.
        if (TextUtils.isEmpty(text)) {
            text = recent.getContent();
        }
        // Never returns null, so setText receives at least an empty string.
        return text == null ? "" : text;
    }
}
