/*
 * Fills a message-search result row. createView inflates the contact row layout and measures the
 * description's parent when it has no width yet. bind shows the session avatar, the contact's
 * display name, an optional time, and either a match count or the matching text. P2P sessions use
 * the user avatar URL. Other sessions use the team cache, with a default drawable when the team is
 * not cached. setHighlightText is a static helper that sets any TextView to content with key
 * highlighted.
 */
package com.teldadex.sdk.uikit.contact.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.contact.core.item.SearchRecordItem;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.search.model.MsgIndexRecord;
import com.ixtero.android.sdk.team.model.Team;

public class SearchRecordHolder extends BaseHolder<SearchRecordItem> {

    protected AvatarImageView avatarView;

    protected TextView nameView;

    protected TextView timeView;

    protected TextView descView;

    protected LinearLayout groupLayout;

    /**
     * Taken once when the holder is built and shared by every bind.
     */
    private AvatarLoader avatarLoader = AvatarLoader.getInstance();

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_item, null);
        avatarView = (AvatarImageView) view.findViewById(ResourceIds.contacts_item_head);
        nameView = (TextView) view.findViewById(ResourceIds.contacts_item_name);
        timeView = (TextView) view.findViewById(ResourceIds.contacts_item_time);
        descView = (TextView) view.findViewById(ResourceIds.contacts_item_desc);
        groupLayout = (LinearLayout) view.findViewById(ResourceIds.llTitleLayout);

        View parent = (View) descView.getParent();
        if (parent.getMeasuredWidth() == 0) { // 未测量出尺寸时先测量
            // The width spec is EXACTLY the screen width minus 50 dp in pixels. The height spec
            // value 0 means UNSPECIFIED mode with size 0.
            parent.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.getScreenWidth() - DensityUtil.dip2px(50), View.MeasureSpec.EXACTLY), 0);
        }
        int parentWidth = parent.getMeasuredWidth();
        descView.getPaint().measureText("...");

        return view;
    }

    @Override
    public void bind(DataAdapter adapter, int position, SearchRecordItem item) {
        ContactInfo contactInfo = item.getContact();
        MsgIndexRecord record = item.getRecord();
        if (record.getSessionType() == SessionTypeEnum.P2P) {
            avatarLoader.loadDefaultAvatar(avatarLoader.buildAvatarUrl(contactInfo.getContactId()),avatarView);
        } else {
            Team team = TeamDataCache.getInstance().getTeamById(contactInfo.getContactId());
            if (team != null) {
                avatarLoader.loadTeamAvatar(team.getId(), avatarView);
            } else {
                avatarLoader.loadResource(R.drawable.nim_avatar_default, avatarView);
            }
        }
        String name = contactInfo.getDisplayName();
        // An empty or null name hides the whole title layout, not only the name view.
        if (!TextUtils.isEmpty(name)) {
            groupLayout.setVisibility(View.VISIBLE);
            nameView.setText(name);
        } else {
            groupLayout.setVisibility(View.GONE);
        }


        if (item.isShowTime()) { // 显示时间
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeFormatter.formatTime(record.getTime(), false));
        } else {
            timeView.setVisibility(View.GONE);
        }


        // More than one matching message shows a count instead of text: for a count of 3, the
        // format puts 3 in place of %d. A count of 1 or less shows the record's own text with the
        // key highlighted, and hides the view when that text is empty.
        if (record.getCount() > 1) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(String.format("%d条相关聊天记录", record.getCount()));
        } else {
            String content = record.getText();
            descView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            setHighlightText(descView, content, item.key);
        }
    }

    /**
     * Used by bind for the single-match text. highlightParts gets content and key unchanged, so
     * its own handling of null decides what appears.
     */
    public static final void setHighlightText(TextView textView, String content, String key) {
        textView.setText(MessageTextFormatter.highlightParts(content, key));
    }

}
