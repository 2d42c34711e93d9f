/*
 * Fills a recent-session row in the selection list. createView inflates the row and saves the
 * root's original background. bind sets the checkbox state when checkable is on. When the item
 * holds a RecentContact, bind shows the title from SessionTitleHelper and calls loadAvatar.
 * loadAvatar chooses a fixed drawable, the team avatar, or a URL loaded with Glide, based on the
 * session type and the contact id.
 */
package com.teldadex.sdk.uikit.select.holder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.UikitColorRes;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.ui.ptr.BackgroundUtils;
import com.teldadex.sdk.uikit.contact.core.item.RecentSessionItem;
import com.teldadex.sdk.uikit.contact_selector.adapter.ContactSelectAdapter;
import com.teldadex.sdk.uikit.contact.holder.BaseHolder;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.RecentContact;
import com.ixtero.android.util.RoleManagerUtil;

public class RecentSessionHolder extends BaseHolder<RecentSessionItem> {


    private AvatarImageView avatarView;

    private TextView nameView;

    private ImageView selectView;

    private ImageView arrowView;

    private View bottomLine;

    private AvatarLoader sessionHelper = AvatarLoader.getInstance();

    private boolean checkable;

    /**
     * The root's background as inflated. Enabled rows put it back after a disabled bind set the
     * root transparent.
     */
    private Drawable background;



    @Override
    public View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.nim_recent_session_item, null);

        background = rootView.getBackground();

        avatarView = rootView.findViewById(ResourceIds.imgHeadView);
        nameView = rootView.findViewById(ResourceIds.tvNickName);
        selectView = rootView.findViewById(ResourceIds.imgSelect);
        arrowView = rootView.findViewById(ResourceIds.ivRightArrow);
        TextView pathView = rootView.findViewById(ResourceIds.tvPath);
        bottomLine = rootView.findViewById(ResourceIds.bottomRecentLine);

        return rootView;
    }

    @Override
    public void bind(DataAdapter adapter, final int position, RecentSessionItem item) {

        if (checkable) {
            // Disabled takes priority over selected, and only a ContactSelectAdapter can report a
            // row as selected.
            boolean disable = !adapter.isEnabled(position);
            boolean selected = false;
            if (adapter instanceof ContactSelectAdapter) {
                selected = ((ContactSelectAdapter) adapter).isSelected(position);
            }

            selectView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);

            if (disable) {
                selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey);
                getRootView().setBackgroundColor(context.getResources().getColor(UikitColorRes.transparent));
            } else if (selected) {
                BackgroundUtils.setBackground(getRootView(), background);
                selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_green);
            } else {
                BackgroundUtils.setBackground(getRootView(), background);
                selectView.setBackgroundResource(R.drawable.nim_contact_checkbox_unchecked);
            }
        } else {
            // Without checkboxes, both the checkbox and the arrow are hidden.
            selectView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }


        RecentContact recent = item.getRecent();
        // A null recent leaves the name and avatar as the previous bind of this view set them.
        if (recent != null) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            String name = SessionTitleHelper.getTitle(recent.getContactId(), recent.getSessionType());
            nameView.setText(name);
            loadAvatar(recent);
        }


        // Only the last adapter position hides the divider.
        bottomLine.setVisibility(position == adapter.getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 加载头像
     */
    protected void loadAvatar(RecentContact recent) {
        // In P2P sessions, the fixed literal id and the signed-in account from UserPrefs each get
        // a fixed drawable, the account getting file_trans_icon. Any other id loads the user
        // avatar URL.
        if (recent.getSessionType() == SessionTypeEnum.P2P) {
            if("视频会议".equals(recent.getContactId())){
                Glide.with(context)
                        .load(R.drawable.chat_v_icon)
                        .into(avatarView);
            }else if( recent.getContactId().equals(UserPrefs.getAccount())){
                Glide.with(context)
                        .load(R.drawable.file_trans_icon)
                        .into(avatarView);

            }else{
                Glide.with(context)
                        .load(sessionHelper.buildAvatarUrl(recent.getContactId()))
                        .into(avatarView);
            }
        } else {
            // The account check comes before the session type, so an id equal to the current
            // account gets file_trans_icon in any non-P2P session.
            if(recent.getContactId().equals(UserPrefs.getAccount())){
                Glide.with(context)
                        .load(R.drawable.file_trans_icon)
                        .into(avatarView);
            }else if (recent.getSessionType() == SessionTypeEnum.Team) {
                // Team sessions go through the shared loader by contact id. Session types matched
                // by no branch here load nothing into the avatar view.
                sessionHelper.loadTeamAvatar(recent.getContactId(), avatarView);
            } else if (recent.getSessionType() == SessionTypeEnum.Broadcast) {
                // Broadcast sessions default to the broadcast drawable, and only the id
                // notice_broadcast switches to the notice_broadcast drawable.
                int res = R.drawable.broadcast;
                String broadcastConstant = "notice_broadcast";
                if (broadcastConstant.equals(recent.getContactId())) {
                    res = R.drawable.notice_broadcast;
                }
                Glide.with(context)
                        .load(res)
                        .into(avatarView);

            } else if (recent.getSessionType() == SessionTypeEnum.System) {
                Glide.with(context).load(R.drawable.ic_notice_system).into(avatarView);
            } else if (recent.getSessionType() == SessionTypeEnum.ServiceOnline) {
                String imageUrl;
                // When the business role is "1", the contact's own avatar URL is used. Otherwise
                // the extension's customer value, cast to String, is loaded if present, falling
                // back to the contact avatar URL.
                if ("1".equals(RoleManagerUtil.getInstance().getBizRole())) {
                    imageUrl = sessionHelper.buildAvatarUrl(recent.getContactId());
                }else{
                    if (recent != null && recent.getExtension() != null && recent.getExtension().get("customer") != null) {
                        imageUrl = (String) recent.getExtension().get("customer");
                    } else {
                        imageUrl = sessionHelper.buildAvatarUrl(recent.getContactId());
                    }
                }
                Glide.with(context).load(imageUrl).into(avatarView);

            }
        }

    }
}
