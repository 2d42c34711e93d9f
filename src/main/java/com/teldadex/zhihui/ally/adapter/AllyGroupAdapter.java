/*
 * Binds a list of ally groups. Each row shows the domain name and a business-specialist button
 * that opens BusinessSpecialistActivity with that name and the group uri. Only when the adapter is
 * clickable does tapping the row open AllyTeamActivity for the group.
 */
package com.teldadex.zhihui.ally.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.ally.activity.AllyTeamActivity;
import com.teldadex.zhihui.ally.activity.BusinessSpecialistActivity;
import com.teldadex.zhihui.ally.model.AllyGroupModel;
import com.ixtero.laiya.R;

public class AllyGroupAdapter extends BaseQuickAdapter<AllyGroupModel, BaseViewHolder> {

    /**
     * Not used for display. It is forwarded as the last argument to AllyTeamActivity.
     */
    private int groupType = 0;
    /**
     * Fixed for the whole adapter, so either every row opens the team screen or none does.
     */
    private boolean clickable = false;

    public AllyGroupAdapter(RecyclerView recyclerView, int type, boolean clickable) {
        super(recyclerView, R.layout.item_ally_group_layout, null);
        this.groupType = type;
        this.clickable = clickable;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllyGroupModel item, int position, boolean isSelected) {
        helper.setText(R.id.tvGroupName, item.getDomainName());
        helper.getView(R.id.businessSpecialist)
                .setOnClickListener(v -> BusinessSpecialistActivity.start(mContext, item.getDomainName(), item.getUri()));
        if (clickable) {
            helper.itemView.setOnClickListener(v -> {
                // The admin flag is passed as an int: 1 for admin, 0 otherwise.
                AllyTeamActivity.start(mContext, item.getDomainUri(),
                        item.getUri(),
                        item.getDomainName(),
                        item.isAdmin() ? 1 : 0,
                        groupType);
            });
        }
    }
}
