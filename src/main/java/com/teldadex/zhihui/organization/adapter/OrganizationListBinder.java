/*
 * Binds one organization search result into a row. The row shows the name and four badges, an
 * optional area line, and a join button whose label, colours and enabled state follow the apply
 * status. It also fills a nested vertical list of qualifications drawn by QualificationBinder.
 * Tapping the join button opens ApplyJoinOrganizationActivity with the organization's uri, its
 * name and the row's adapter position.
 */
package com.teldadex.zhihui.organization.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drakeet.multitype.MultiTypeAdapter;
import com.teldadex.sdk.uikit.session.binder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.binder.BaseItemBinder;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.databinding.ItemOrganizationListBinding;
import com.teldadex.zhihui.organization.ApplyJoinOrganizationActivity;
import com.teldadex.zhihui.organization.model.Qualifications;
import com.teldadex.zhihui.organization.model.SearchOrganizeModel;
import com.ixtero.laiya.R;

/**
 * 搜索组织结果列表item
 */
public class OrganizationListBinder extends BaseItemBinder<SearchOrganizeModel, ItemOrganizationListBinding> {
    /**
     * Host activity, used for colour resources, as the nested list's layout manager context and as
     * the context that starts the join screen.
     */
    private Activity activity;
    /**
     * Both this and qualificationAdapter are reassigned on every bind that has qualifications, so
     * after several rows they refer only to the last such row's objects.
     */
    private LinearLayoutManager layoutManager;
    private MultiTypeAdapter qualificationAdapter;


    public OrganizationListBinder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_organization_list;
    }

    @Override
    public void bind(BaseViewHolder<ItemOrganizationListBinding> holder, SearchOrganizeModel data) {
        holder.getBinding().nameText.setText(data.getName());
        // Each badge is visible only when its type value is exactly 3; any other value, e.g. 1 or
        // 2, sets GONE so the badge takes no space.
        holder.getBinding().typeAView.setVisibility(data.getTypea() == 3 ? View.VISIBLE : View.GONE);
        holder.getBinding().typeMView.setVisibility(data.getTypem() == 3 ? View.VISIBLE : View.GONE);
        holder.getBinding().typeLView.setVisibility(data.getTypel() == 3 ? View.VISIBLE : View.GONE);
        holder.getBinding().typeGView.setVisibility(data.getTypeg() == 3 ? View.VISIBLE : View.GONE);
        // The area line collapses when the area is empty, so rows without an area keep no blank
        // line.
        holder.getBinding().areaText.setVisibility(StringUtils.isEmpty(data.getArea()) ? View.GONE : View.VISIBLE);
        holder.getBinding().areaText.setText(data.getArea());

        // 0: 申请中，1: 已加入，其余: 可加入
        switch (data.getApplyStatue()) {
            // Runs for any status other than 0 or 1, giving an enabled blue join button; placing
            // default first does not change which branch a status matches.
            default:
                holder.getBinding().joinText.setText("加入");
                holder.getBinding().joinText.setTextColor(activity.getResources().getColor(R.color.white));
                holder.getBinding().joinButton.setCardBackgroundColor(activity.getResources().getColor(R.color.main_color_4876F9));
                holder.getBinding().joinButton.setEnabled(true);
                break;

            case 0:
                holder.getBinding().joinText.setText("申请中");
                holder.getBinding().joinText.setTextColor(activity.getResources().getColor(R.color.color_FF9E3D));
                holder.getBinding().joinButton.setCardBackgroundColor(activity.getResources().getColor(R.color.color_1aff9e3d));
                // A disabled button does not fire its click listener, so a pending application
                // cannot open the join screen from this row.
                holder.getBinding().joinButton.setEnabled(false);
                break;

            case 1:
                holder.getBinding().joinText.setText("已加入");
                holder.getBinding().joinText.setTextColor(activity.getResources().getColor(R.color.color_grey_999999));
                holder.getBinding().joinButton.setCardBackgroundColor(activity.getResources().getColor(R.color.color_1a999999));
                holder.getBinding().joinButton.setEnabled(false);
                break;
        }

        // Size is read without a null check, so getQualifcations must return a list, possibly
        // empty; a new adapter and layout manager per bind keep a recycled row from showing the
        // previous row's qualifications.
        if (data.getQualifcations().size() > 0) {
            holder.getBinding().qualificationList.setVisibility(View.VISIBLE);
            qualificationAdapter = new MultiTypeAdapter();
            qualificationAdapter.setItems(data.getQualifcations());
            qualificationAdapter.register(Qualifications.class, new QualificationBinder());
            holder.getBinding().qualificationList.setAdapter(qualificationAdapter);
            layoutManager = new LinearLayoutManager(activity);
            holder.getBinding().qualificationList.setLayoutManager(layoutManager);
            qualificationAdapter.notifyDataSetChanged();
        } else {
            holder.getBinding().qualificationList.setVisibility(View.GONE);
        }

        // The listener is set again on every bind so a recycled row acts on its current data;
        // getAdapterPosition is read when tapped, not when bound.
        holder.binding.joinButton.setOnClickListener(v -> ApplyJoinOrganizationActivity.start(activity, data.getUri(), data.getName(), holder.getAdapterPosition()));

    }
}
