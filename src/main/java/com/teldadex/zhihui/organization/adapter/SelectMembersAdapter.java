/*
 * Shows a mixed list for picking members. Department rows (IxteRoDepartInfo) get a right arrow and
 * no checkbox. User rows (IxteRoUserInfo) get an avatar, a job title and a checkbox whose state
 * comes from the hosting AddMembersActivity's selectedMembers. Both kinds share one layout, and
 * convert switches which views are visible and which divider line is used. Taps on any row go to
 * an optional OnItemClickListener2 with the raw item.
 */
package com.teldadex.zhihui.organization.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.contact.activity.DepartListActivity;
import com.teldadex.zhihui.organization.AddMembersActivity;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.List;

/**
 * 选择成员列表的 items adapter（包括部门和用户）
 */
public class SelectMembersAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    /**
     * Fetched once in the constructor and reused for every user row's avatar.
     */
    private final AvatarLoader avatarLoader;
    private OnItemClickListener2 listener;

    public SelectMembersAdapter(RecyclerView recyclerView) {
        // Passes null as initial data, so rows appear only after items are set through the base
        // adapter.
        super(recyclerView, R.layout.item_select_members, null);
        avatarLoader = AvatarLoader.getInstance();
    }

    public void setListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item, int position, boolean isScrolling) {
        // Each branch sets the visibility of the same views, so a recycled row that switches
        // between department and user shows no leftovers; items of any other type skip both
        // branches and keep what the recycled view last showed.
        if (item instanceof IxteRoDepartInfo) {
            IxteRoDepartInfo value = (IxteRoDepartInfo) item;
            // Department rows use vDepartLine as the divider, hidden only on the last row.
            helper.setText(R.id.tvMemberName, value.getName())
                    .setVisible(R.id.tvMemberJob, false)
                    .setVisible(R.id.ivRightIcon, true)
                    .setVisible(R.id.ivCheckBox, false)
                    .setVisible(R.id.vDepartLine, position != mData.size() - 1)
                    .setVisible(R.id.vUserLine, false)
                    .setVisible(R.id.ivHeaderImage, false);
        } else if (item instanceof IxteRoUserInfo) {
            IxteRoUserInfo value = (IxteRoUserInfo) item;
            // The job comes from the "duty" extension entry; a missing map, a missing key or an
            // empty value falls back to 暂无岗位.
            String post = "";
            if (value.getExtensionMap() != null) {
                if (value.getExtensionMap().containsKey("duty")) {
                    post = (String) value.getExtensionMap().get("duty");
                }
            }
            if (TextUtils.isEmpty(post)) {
                post = "暂无岗位";
            }
            // mContext must be an AddMembersActivity here, both for the selected list and for the
            // text avatar.
            helper.setText(R.id.tvMemberName, value.getName())
                    .setText(R.id.tvMemberJob, post)
                    .setVisible(R.id.tvMemberJob, true)
                    .setVisible(R.id.ivRightIcon, false)
                    .setVisible(R.id.vDepartLine, false)
                    .setVisible(R.id.vUserLine, position != mData.size() - 1)
                    .setVisible(R.id.ivCheckBox, true)
                    .setVisible(R.id.ivHeaderImage, true)
                    .setImageResource(R.id.ivCheckBox, isMemberSelected(((AddMembersActivity) mContext).selectedMembers, value) ? R
                            .drawable.message_selected : R.drawable.message_select_normal);
            final AvatarImageView ivHeadImage = helper.getView(R.id.ivHeaderImage);
            // Builds the avatar URL from the account and passes the name along for the text
            // avatar.
            avatarLoader.loadUserTextAvatar((AddMembersActivity) mContext, avatarLoader.buildAvatarUrl(value.getAccount()), ivHeadImage, value.getName());
        }
        // Set for every item type; position is the one captured at bind time.
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, item, position);
        });
    }

    public void onDepartQuery(String key) {
        if (TextUtils.equals("0", key) && mContext instanceof DepartListActivity) {
            AddMembersActivity activity = ((AddMembersActivity) mContext);
            if (activity != null) {
                String topDepartId = activity.domainUri;
            }
        }
    }


    /**
     * Receives the tapped view, the raw item (department, user or any other type) and its bound
     * position, so callers must check the item's type.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View v, Object data, int position);
    }


    /**
     * 判断成员是否选中
     *
     * @param list 已经选中集合
     * @param imId 待判断的成员
     * @return 是否选中
     */
    public boolean isMemberSelected(List<IxteRoUserInfo> list, IxteRoUserInfo imId) {
        // A null or empty list returns false without reading imId.
        if (list == null || list.size() == 0) {
            return false;
        }
        for (IxteRoUserInfo model : list) {
            // Compares account strings only, so a different IxteRoUserInfo object with the same
            // account still counts as selected; the first match ends the scan.
            if (TextUtils.equals(model.getAccount(), imId.getAccount())) {
                return true;
            }
        }
        return false;
    }

}
