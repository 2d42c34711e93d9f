/*
 * Binds a mixed list onto one row layout: root directories, departments, users, contacts, tree
 * nodes, engineering companies and business members. For each row type, convert chooses which of
 * the avatar, select box, occupation view and right arrow are shown. It also picks the id used to
 * test selection. The selection itself lives in the hosting SelectedNewActivity's selectedAccounts
 * collection. addSelected and removeSelected change that collection and redraw the whole list.
 * convert reads it back through isSelected to choose the check icon and dim the arrow.
 */
package com.teldadex.zhihui.ally.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.media.ScreenHelper;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.ally.activity.SelectedNewActivity;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.BusinessMemberModel;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.teldadex.zhihui.ally.model.TeamChatRootDirectory;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.List;

/**
 * 发起群聊适配器
 */
public class LaunchTeamChatAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Used for dp conversion and as the owner of the selection collection; selection is only read
     * or removed when this is a SelectedNewActivity.
     */
    private Context context;
    // 部门项是否显示选择框
    private boolean selectable;

    /**
     * Every row uses the same item layout; selectable only decides whether department rows show
     * their select box.
     */
    public LaunchTeamChatAdapter(Context context, RecyclerView view, List<Object> data, boolean selectable) {
        super(view, R.layout.nim_contacts_select_item, data);
        this.context = context;
        this.selectable = selectable;
    }

    /**
     * Null or empty accounts are ignored. Otherwise this casts context to SelectedNewActivity
     * without the instanceof check used elsewhere, so that must be the host. It then redraws every
     * row so each icon re-reads the selection.
     */
    public final void addSelected(String account, int moreCount) {
        if (!StringUtils.isEmpty(account)) { // 添加选项目
            ((SelectedNewActivity) context).selectedAccounts.add(account);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns membership of id in the host's selectedAccounts, and false whenever the host is some
     * other kind of context.
     */
    public boolean isSelected(String id) {
        if (context instanceof SelectedNewActivity) {
            return ((SelectedNewActivity) context).selectedAccounts.contains(id);
        }
        return false;
    }

    /**
     * Rows are recycled, so each branch must set every view it depends on; the shared steps after
     * the branches register the select click and apply the selection look.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item, int position, boolean isScrolling) {
        // Stays null for root-directory rows and for item types matched by no branch below.
        String id = null;
        // Resets the nickname margin to 0dp on every bind, because a recycled view may still carry
        // the 16dp indent from a department or company row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenHelper.dpToPx(context, 0f);
        helper.getView(R.id.tv_nickname).setLayoutParams(params);
        // Root-directory entries never show a select box; an icon value of 0 means no icon, and
        // the head view is then hidden.
        if (item instanceof TeamChatRootDirectory) {
            TeamChatRootDirectory teamChatRootDirectory = ((TeamChatRootDirectory) item);
            helper.setText(R.id.tv_nickname, teamChatRootDirectory.getName())
                    .setVisible(R.id.img_head, teamChatRootDirectory.getIcon() != 0)
                    .setVisible(R.id.imgSelect, false)
                    .setVisible(R.id.occupationView, true);
            if (teamChatRootDirectory.getIcon() != 0) {
                // The icon is forced to a 22dp square with a 19dp gap before the name.
                ImageView imageView = (ImageView) helper.getView(R.id.img_head);
                imageView.setImageResource(teamChatRootDirectory.getIcon());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = layoutParams.height = ScreenHelper.dpToPx(context, 22f);
                layoutParams.rightMargin = ScreenHelper.dpToPx(context, 19f);
                imageView.setLayoutParams(layoutParams);
            }
        } else if (item instanceof IxteRoDepartInfo) {
            IxteRoDepartInfo departInfo = (IxteRoDepartInfo) item;
            id = departInfo.getId();
            helper.setText(R.id.tv_nickname, departInfo.getName())
                    .setVisible(R.id.img_head, false)
                    .setVisible(R.id.imgSelect, selectable)
                    .setVisible(R.id.occupationView, false)
                    .setVisible(R.id.iv_right_arrow, true);
            // Without a select box the name is indented 16dp. The same params object is reused, so
            // its margin moves from 0dp to 16dp for this row only.
            if (!selectable) {
                params.leftMargin = ScreenHelper.dpToPx(context, 16f);
                helper.getView(R.id.tv_nickname).setLayoutParams(params);
            }
        } else if (item instanceof IxteRoUserInfo) {
            helper.setVisible(R.id.iv_right_arrow, false)
                    .setVisible(R.id.img_head, true);
            IxteRoUserInfo ixteRoUserInfo = (IxteRoUserInfo) item;
            // User rows are keyed by account; the avatar URL is looked up from that account, and
            // the name is passed along for the text avatar.
            id = ixteRoUserInfo.getAccount();
            helper.setText(R.id.tv_nickname, ixteRoUserInfo.getName())
                    .setVisible(R.id.imgSelect, true)
                    .setVisible(R.id.occupationView, false);
            String url = AvatarLoader.getInstance().getAvatarUrl(ixteRoUserInfo.getAccount());
            AvatarLoader.getInstance().loadUserTextAvatar((Activity) mContext, url, (AvatarImageView) helper.getView(R.id.img_head), ixteRoUserInfo.getName());
        } else if (item instanceof AllyTreeModel) {
            AllyTreeModel allyTreeModel = (AllyTreeModel) item;
            // Tree nodes are keyed by their uri and always show a select box.
            id = allyTreeModel.getUri();
            helper.setText(R.id.tv_nickname, allyTreeModel.getName())
                    .setVisible(R.id.img_head, false)
                    .setVisible(R.id.imgSelect, true)
                    .setVisible(R.id.occupationView, false);
        } else if (item instanceof ContactItem2) {
            helper.setVisible(R.id.iv_right_arrow, false)
                    .setVisible(R.id.img_head, true);
            ContactItem2 contactItem = (ContactItem2) item;
            ContactInfo contact = contactItem.getContact();
            // Contact rows are keyed by contact id, which is used both for selection and for the
            // avatar lookup.
            id = contact.getContactId();
            helper.setText(R.id.tv_nickname, contact.getDisplayName())
                    .setVisible(R.id.imgSelect, true)
                    .setVisible(R.id.occupationView, false);
            String url = AvatarLoader.getInstance().getAvatarUrl(contact.getContactId());
            AvatarLoader.getInstance().loadUserTextAvatar((Activity) mContext, url, (AvatarImageView) helper.getView(R.id.img_head), contact.getDisplayName());
        } else if (item instanceof EngineeringCompanyModel) {
            EngineeringCompanyModel model = (EngineeringCompanyModel) item;
            // Company rows show the arrow but no select box, and indent the name 16dp with a fresh
            // params object.
            id = model.getCompanyId();
            helper.setText(R.id.tv_nickname, model.getCompanyName())
                    .setVisible(R.id.img_head, false)
                    .setVisible(R.id.imgSelect, false)
                    .setVisible(R.id.occupationView, false)
                    .setVisible(R.id.iv_right_arrow, true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ScreenHelper.dpToPx(context, 16f);
            helper.getView(R.id.tv_nickname).setLayoutParams(layoutParams);
        } else if (item instanceof BusinessMemberModel) {
            helper.setVisible(R.id.iv_right_arrow, false)
                    .setVisible(R.id.img_head, true);
            BusinessMemberModel businessMemberModel = (BusinessMemberModel) item;
            // Business members are keyed by username, which is also used for the avatar lookup.
            id = businessMemberModel.getUsername();
            helper.setText(R.id.tv_nickname, businessMemberModel.getName())
                    .setVisible(R.id.imgSelect, true)
                    .setVisible(R.id.occupationView, false);
            String url = AvatarLoader.getInstance().getAvatarUrl(businessMemberModel.getUsername());
            AvatarLoader.getInstance().loadUserTextAvatar((Activity) mContext, url, (AvatarImageView) helper.getView(R.id.img_head), businessMemberModel.getName());
        }


        // Rows that are ContactItem, IxteRoUserInfo or BusinessMemberModel register no child click
        // on imgSelect.
        if (!(item instanceof ContactItem) && !(item instanceof IxteRoUserInfo) && !(item instanceof BusinessMemberModel)) {
            helper.addOnClickListener(R.id.imgSelect);
        }
        // A selected row gets the selected icon and its arrow drops to 40% opacity. The else
        // branch restores full opacity so that a recycled row does not stay dimmed.
        if (isSelected(id)) {
            helper.setImageResource(R.id.imgSelect, R.drawable.message_selected);
            helper.getView(R.id.iv_right_arrow).setAlpha(0.4f);
        } else {
            helper.setImageResource(R.id.imgSelect, R.drawable.message_select_normal);
            helper.getView(R.id.iv_right_arrow).setAlpha(1);
        }

        // 最后一条不显示底部分割线
        helper.setVisible(R.id.bottomLine, position != mData.size() - 1);
    }

    /**
     * Does nothing, and does not redraw, unless the host is a SelectedNewActivity.
     */
    public final void removeSelected(String account) {
        if (context instanceof SelectedNewActivity) {
            ((SelectedNewActivity) context).selectedAccounts.remove(account);
            this.notifyDataSetChanged();
        }
    }
}
