/*
 * Adapter for a single-choice list of group kinds. Each row shows the kind's name, an "internal"
 * or "ordinary" badge with matching colours, and a checkbox image that is selected only for the
 * row at selectedPosition.
 */
package com.teldadex.zhihui.team;

import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.team.model.TeamMarkModel;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.laiya.R;

import java.util.List;

public class TeamMarkAdapter extends BaseQuickAdapter<TeamMarkModel, BaseViewHolder> {

    /**
     * Index of the one row drawn as selected. It starts at the first row and is not range-checked,
     * so an out-of-range value leaves every row unselected.
     */
    private int selectedPosition = 0;

    public TeamMarkAdapter(RecyclerView recyclerView, List<TeamMarkModel> data) {
        super(recyclerView, R.layout.item_team_mark, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeamMarkModel item, int position, boolean isSelected) {
        ShadowLayout teamMark = holder.getView(R.id.teamMark);
        // Only the two inner group types get the bracketed internal prefix and the blue badge.
        // Every other type, including one that typeOfValue does not map to these two, falls
        // through to the grey ordinary style.
        if (TeamTypeEnum.typeOfValue(item.getTeamType()) == TeamTypeEnum.NormalInner
                || TeamTypeEnum.typeOfValue(item.getTeamType()) == TeamTypeEnum.AdvancedInner) {
            holder.setText(R.id.tvInsideTeam, "[内部群] " + item.getName());
            holder.setText(R.id.tvTeamMark, "内部").setTextColor(R.id.tvTeamMark, mContext.getResources().getColor(R.color.main_color_4876F9));
            teamMark.setStrokeColor(mContext.getResources().getColor(R.color.color_C8D6FE));
        } else {
            holder.setText(R.id.tvInsideTeam, "[" + item.getName() + "]");
            holder.setText(R.id.tvTeamMark, "普通").setTextColor(R.id.tvTeamMark, mContext.getResources().getColor(R.color.color_grey_999999));
            teamMark.setStrokeColor(mContext.getResources().getColor(R.color.color_E1E1E1));
        }

        if (position == selectedPosition) {
            holder.setImageResource(R.id.insideTeamCheckbox, R.drawable.message_selected);
        } else {
            holder.setImageResource(R.id.insideTeamCheckbox, R.drawable.message_select_normal);
        }

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed because both the previously selected row and the new one must
        // be redrawn.
        notifyDataSetChanged();
    }
}
