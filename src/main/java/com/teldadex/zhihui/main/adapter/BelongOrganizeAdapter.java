/*
 * Shows each organization the user belongs to: its logo via Glide, its name, the work number, the
 * joined duties and departments, and four authentication badges. Empty values fall back to fixed
 * placeholder texts, and list fields are flattened by joinNames before display. The row layout
 * comes from the caller, so it must contain every view id bound here.
 */
package com.teldadex.zhihui.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.ixtero.laiya.R;

import java.util.List;

public class BelongOrganizeAdapter extends BaseQuickAdapter<JoinedOrganizeModel, BaseViewHolder> {

    public BelongOrganizeAdapter(RecyclerView recyclerView, int layoutResId) {
        super(recyclerView, layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, JoinedOrganizeModel item, int position, boolean isScrollIng) {
        ImageView companyIcon = (ImageView) helper.getView(R.id.ivCompanyIcon);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.organization_default_logo);
        requestOptions.error(R.drawable.organization_default_logo);
        Glide.with(mContext)
                .load(item.getDomainLogo())
                .apply(requestOptions)
                .into(companyIcon);

        String workNum = item.getWorkNum();
        // Duties and departments arrive as lists, and joinNames turns each into a single string.
        String duty = joinNames(item.getDutys());
        String dept = joinNames(item.getDepts());

        helper.setText(R.id.tvCompanyName, item.getDomainName())
                .setText(R.id.tvStaffNumber, TextUtils.isEmpty(workNum) ? "暂无工号" : workNum)
                .setText(R.id.tvStaffDuty,  TextUtils.isEmpty(duty) ? "暂无岗位" : duty)
                .setText(R.id.tvStaffDepart,  TextUtils.isEmpty(dept) ? "暂无部门" : dept);

        // Each badge is visible only when its status value equals 3; getCompanyAuthInfoList must
        // not return null here.
        helper.setVisible(R.id.company_auth, item.getCompanyAuthInfoList().getIfCompanyAuth() == 3);
        helper.setVisible(R.id.materia_auth, item.getCompanyAuthInfoList().getIfMateriaAuth() == 3);
        helper.setVisible(R.id.labor_auth, item.getCompanyAuthInfoList().getIfLaborAuth() == 3);
        helper.setVisible(R.id.engineering_auth, item.getCompanyAuthInfoList().getIfEngineeringAuth() == 3);
    }

    /**
     * Joins items with a semicolon between them and none after the last: ["A","B","C"] gives
     * "A;B;C", a single item gives itself, and null or an empty list gives "".
     */
    private String joinNames(List<String> items) {
        String result = "";
        if (items == null || items.size() == 0) {
            return result;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i != items.size() - 1) {
                result += items.get(i) + ";";
            } else {
                result += items.get(items.size() - 1);
            }
        }
        return result;
    }
}
