/*
 * Supplies the rows of a list of message search results, one row per IMMessage in the list given
 * to the constructor. getView reuses a recycled row by reading its ViewHolder from the view tag,
 * or inflates a new row and tags it, then calls bind. bind fills the avatar, sender name,
 * highlighted text, failure icon and time. The keyword from setKeyword is read only when a row is
 * bound, so rows already on screen keep their old highlight until they are bound again.
 */
package com.teldadex.zhihui.session.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldadex.sdk.uikit.cache.TeamDataCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.ui.imageview.HeadImageView;
import com.teldadex.sdk.uikit.session.emoji.MessageTextFormatter;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;

import java.util.List;

public class MessageSearchAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held as given; getCount and getItem read it directly, so changes to it show in the rows the
     * next time they are bound.
     */
    private List<IMMessage> messages;

    /**
     * Null until setKeyword is called; it is passed to the text formatter as the term to
     * highlight.
     */
    private String keyword;

    public MessageSearchAdapter(Context context, List<IMMessage> items) {
        this.context = context;
        this.messages = items;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id names a slot in the list, not a particular message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder as its tag, which skips the findViewById
        // lookups; new rows are inflated without attaching to the parent and tagged here.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_search_list_view_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.bind(messages.get(position));

        return convertView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private class ViewHolder {
        private HeadImageView headImage;
        private TextView nickName;
        private TextView messageText;
        private TextView dateTime;
        private ImageView statusIcon;

        public ViewHolder(View view) {
            this.headImage = (HeadImageView) view.findViewById(R.id.img_head);
            this.nickName = (TextView) view.findViewById(R.id.tv_nick_name);
            this.messageText = (TextView) view.findViewById(R.id.tv_message);
            this.dateTime = (TextView) view.findViewById(R.id.tv_date_time);
            this.statusIcon = (ImageView) view.findViewById(R.id.img_msg_status);
        }

        private void bindContent(IMMessage message) {
            MessageTextFormatter.setHighlightedText(MessageSearchAdapter.this.context, this.messageText, message.getContent(), 0, 0.45F, keyword);

            // Only the fail status shows the icon; every other status hides it, which also clears
            // an icon left on a recycled row.
            switch (message.getStatus()) {
                case fail:
                    this.statusIcon.setImageResource(R.drawable.nim_g_ic_failed_small);
                    this.statusIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    this.statusIcon.setVisibility(View.GONE);
                    break;
            }
        }

        private void bindName(IMMessage message) {
            // The name is capped at the screen width less dip2px(140); with a screenWidth of 1080
            // and a dip2px result of 420, the cap is 660.
            int maxWidth = DensityUtil.screenWidth - DensityUtil.dip2px(140.0F);
            this.nickName.setMaxWidth(maxWidth);
            // Team messages look up the sender's name within the team given by the session id; all
            // other session types use the sender's user display name.
            if (message.getSessionType() == SessionTypeEnum.Team) {
                this.nickName.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount()));
            } else {
                this.nickName.setText(UcUserInfoCache.getInstance().getUserDisplayName(message.getFromAccount()));
            }
        }

        private void bindTime(IMMessage message) {
            String timeText = TimeFormatter.formatTime(message.getTime(), true);
            this.dateTime.setText(timeText);
        }

        public void bind(IMMessage message) {
            this.headImage.loadAvatar(message.getFromAccount());

            bindName(message);
            bindContent(message);
            bindTime(message);
        }
    }
}
