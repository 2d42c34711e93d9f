/*
 * Lists already chosen targets using one layout with two halves: a person part (avatar and name)
 * and an organization part (name plus a type tag over a shadow background). The editMode flag
 * picks one half for every row, whatever the item type. User, contact and business-member items
 * fill the person part. Company, tree-node and department items fill the organization part, with
 * the tag text coming from getOrgTypeName. Every row registers its cancel button as a child click.
 */
package com.teldadex.zhihui.ally.adapter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem;
import com.teldadex.sdk.uikit.contact.core.item.ContactItem2;
import com.teldadex.sdk.uikit.contacts.core.model.ContactInfo;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.BusinessMemberModel;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

/**
 * 已选对象列表适配器
 */
public class SelectedTeamsAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    /**
     * True shows the person part and false shows the organization part, for all rows; an item
     * whose part is hidden still fills its views, but nothing of it is shown.
     */
    private boolean editMode;

    public SelectedTeamsAdapter(RecyclerView recyclerView, boolean editMode) {
        super(recyclerView, R.layout.item_selected_teams_layout, null);
        this.editMode = editMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position, boolean isScrolling) {
        // These shared settings run before the type branches, so they apply even to item types
        // that no branch matches.
        helper.setVisible(R.id.aiv_header, this.editMode)
                .setVisible(R.id.tv_name, this.editMode)
                .setVisible(R.id.ll_org_layout, !this.editMode)
                .addOnClickListener(R.id.ivCancelItem) // 取消按钮
                .setVisible(R.id.vSelectBottomLine, position != mData.size() - 1); // 分割线
        if (item instanceof IxteRoUserInfo) {
            IxteRoUserInfo uinfo = (IxteRoUserInfo) item;
            helper.setText(R.id.tv_name, uinfo.getName());
            String url = AvatarLoader.getInstance().getAvatarUrl(uinfo.getAccount());
            AvatarLoader.getInstance().loadUserTextAvatar((Activity) mContext, url,
                    (AvatarImageView) helper.getView(R.id.aiv_header), uinfo.getName());
        } else if (item instanceof ContactItem2) {
            ContactInfo contactInfo = ((ContactItem2) item).getContact();
            helper.setText(R.id.tv_name, contactInfo.getDisplayName());
            String url = AvatarLoader.getInstance().getAvatarUrl(contactInfo.getContactId());
            AvatarLoader.getInstance().loadUserTextAvatar((Activity) mContext, url,
                    (AvatarImageView) helper.getView(R.id.aiv_header), contactInfo.getDisplayName());
        } else if (item instanceof EngineeringCompanyModel) {
            EngineeringCompanyModel model = (EngineeringCompanyModel) item;
            // Companies always get the fixed label 工程公司, the same text as type code 1, and the
            // shadow is always shown.
            helper.setText(R.id.tv_org_name, model.getCompanyName())
                    .setVisible(R.id.slBgShadow, true)
                    .setText(R.id.tv_org_type, "工程公司");
        } else if (item instanceof AllyTreeModel) {
            AllyTreeModel model = (AllyTreeModel) item;
            // An unknown code gives an empty label, which hides the shadow; for example, comeForm
            // 9 yields "" and so the tag background is hidden.
            String comebackText = getOrgTypeName(model.getComeForm());
            helper.setText(R.id.tv_org_name, model.getName())
                    .setVisible(R.id.slBgShadow, !TextUtils.isEmpty(comebackText))
                    .setText(R.id.tv_org_type, comebackText);
        } else if (item instanceof IxteRoDepartInfo) {
            IxteRoDepartInfo model = (IxteRoDepartInfo) item;
            // Departments use the same code table through their type value.
            String comebackText = getOrgTypeName(model.getType());
            helper.setText(R.id.tv_org_name, model.getName())
                    .setVisible(R.id.slBgShadow, !TextUtils.isEmpty(comebackText))
                    .setText(R.id.tv_org_type, comebackText);
        } else if (item instanceof BusinessMemberModel) {
            // Business members are shown by name, with the avatar looked up by username.
            BusinessMemberModel model = (BusinessMemberModel) item;
            helper.setText(R.id.tv_name, model.getName());
            String url = AvatarLoader.getInstance().getAvatarUrl(model.getUsername());
            AvatarLoader.getInstance().loadUserTextAvatar((Activity) mContext, url,
                    (AvatarImageView) helper.getView(R.id.aiv_header), model.getName());
        }
    }

    /**
     * 组织类型对应的名称
     */
    private String getOrgTypeName(int type) {
        // Codes 1 to 8 map to fixed labels; for example, 3 gives 供应商伙伴. Any other value, including
        // 0 and negatives, returns an empty string, which callers read as "no tag".
        String orgName;
        switch (type) {
            case 1:
                orgName = "工程公司";
                break;
            case 2:
                orgName = "商务经理伙伴";
                break;
            case 3:
                orgName = "供应商伙伴";
                break;
            case 4:
                orgName = "项目部伙伴";
                break;
            case 5:
                orgName = "施工队伙伴";
                break;
            case 6:
                orgName = "劳务分包伙伴";
                break;
            case 7:
                orgName = "物业单位";
                break;
            case 8:
                orgName = "服务商";
                break;
            default:
                orgName = "";
        }
        return orgName;
    }
}
