/*
 * setNewData reorders incoming objects before storing them. Tree and company rows come first, then
 * sub-departments, then members, with the member whose account matches currentAccount moved to the
 * top. convert switches the row widgets by runtime type, setting every widget's visibility in each
 * branch because row holders are recycled across types. currentAccount also decides which member
 * shows the "负责人" label.
 */
package com.teldadex.zhihui.ally.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.AllyType;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a mixed list of AllyTreeModel, EngineeringCompanyModel, IxteRoDepartInfo and
 * IxteRoUserInfo rows, in the order fixed by setNewData. Mode 1 shows an update button on member
 * rows.
 */
public class AllyTeamAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Account of the member shown with the "负责人" label and moved first. It should be set before
     * setNewData, because the setter only rebinds rows and does not reorder them.
     */
    private String currentAccount;

    /**
     * When mode is 1, member rows show the update button.
     */
    private int mode;
    /**
     * Supplies the type indexes that tree rows are compared against.
     */
    private AllyType allyType;

    public AllyTeamAdapter(RecyclerView recyclerView, int mode, AllyType allyType) {
        super(recyclerView, R.layout.item_depart_list, null);
        this.mode = mode;
        this.allyType = allyType;
    }

    public void setCurrentAccount(String currentAccount) {
        this.currentAccount = currentAccount;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position, boolean isSelected) {
        AvatarImageView contactHeadView = (AvatarImageView) helper.getView(R.id.iv_depart_head_view);
        // Tree rows show their count and class icon only for the class type, and the split line
        // only for the team type.
        if (item instanceof AllyTreeModel) {
            contactHeadView.setVisibility(View.GONE);
            AllyTreeModel treeModel = (AllyTreeModel) item;
            int type = treeModel.getType();
            helper.setText(R.id.tv_depart_title, treeModel.getName())
                    .setText(R.id.iv_depart_arrow_right, type == allyType.getTypeIndex() ? (treeModel.getNumber() + "") : "")
                    // 类
                    .setVisible(R.id.iconClass, type == allyType.getTypeIndex())
                    // 组
                    .setVisible(R.id.splitLine, type == allyType.getTeamIndex())
                    .setVisible(R.id.tv_duty_name, false)
                    .setVisible(R.id.iv_depart_arrow_right, true)
                    .setVisible(R.id.update, false);
        } else if (item instanceof IxteRoDepartInfo) {
            IxteRoDepartInfo info = (IxteRoDepartInfo) item;
            contactHeadView.setVisibility(View.GONE);
            helper.setText(R.id.tv_depart_title, info.getName())
                    .setText(R.id.iv_depart_arrow_right, "")
                    .setVisible(R.id.splitLine, false)
                    .setVisible(R.id.iconClass, false)
                    .setVisible(R.id.tv_duty_name, false)
                    .setVisible(R.id.iv_depart_arrow_right, true)
                    .setVisible(R.id.update, false);
        } else if (item instanceof IxteRoUserInfo) {
            IxteRoUserInfo info = (IxteRoUserInfo) item;
            contactHeadView.setVisibility(View.VISIBLE);
            String imageUrl = AvatarLoader.getInstance().buildAvatarUrl(info.getAccount());
            AvatarLoader.getInstance().loadUserTextAvatar((Activity) mContext, imageUrl, contactHeadView, info.getName());
            helper.setText(R.id.tv_depart_title, info.getName())
                    .setText(R.id.tv_duty_name, "负责人")
                    .setVisible(R.id.splitLine, false)
                    .setVisible(R.id.iconClass, false)
                    .setVisible(R.id.tv_duty_name, TextUtils.equals(info.getAccount(), currentAccount))
                    .setVisible(R.id.iv_depart_arrow_right, false)
                    .setVisible(R.id.update, mode == 1)
                    .addOnClickListener(R.id.update);
        } else if (item instanceof EngineeringCompanyModel) {
            EngineeringCompanyModel model = (EngineeringCompanyModel) item;
            contactHeadView.setVisibility(View.GONE);
            helper.setText(R.id.tv_depart_title, model.getCompanyName())
                    .setVisible(R.id.splitLine, false)
                    .setText(R.id.iv_depart_arrow_right, "")
                    .setVisible(R.id.iconClass, false)
                    .setVisible(R.id.tv_duty_name, false)
                    .setVisible(R.id.iv_depart_arrow_right, true)
                    .setVisible(R.id.update, false);
        }
    }

    @Override
    public void setNewData(List<Object> newData) {
        // Null or empty input is passed on to super as null.
        if (newData != null && newData.size() > 0) {
            List<Object> temp = new ArrayList<>();
            List<IxteRoUserInfo> memberInfos = new ArrayList<>();
            // 加入组织架构的分类
            for (Object data : newData) {
                if (data instanceof AllyTreeModel || data instanceof EngineeringCompanyModel) {
                    temp.add(data);
                }
            }
            // 加入子部门，并收集成员
            for (Object data : newData) {
                if (data instanceof IxteRoDepartInfo) {
                    temp.add(data);
                } else if (data instanceof IxteRoUserInfo) {
                    memberInfos.add((IxteRoUserInfo) data);
                }
            }
            // 负责人移到成员首位，再加入成员列表
            if (memberInfos.size() > 0) {
                for (int i = 0; i < memberInfos.size(); i++) {
                    IxteRoUserInfo info = memberInfos.get(i);
                    // Only the first matching member moves to the front. Swap puts the former
                    // first member in the leader's old slot instead of shifting the others down.
                    if (TextUtils.equals(info.getAccount(), currentAccount)) {
                        Collections.swap(memberInfos, 0, i);
                        break;
                    }
                }
            }
            temp.addAll(memberInfos);
            newData = temp;
        } else {
            newData = null;
        }
        super.setNewData(newData);
    }
}
