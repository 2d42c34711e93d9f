/*
 * Renders a row of group tabs from a given list of AppGroupModel. The tab at selectedPosition gets
 * the highlight text and card colors, and every other tab gets dark text on white. Selection lives
 * only in selectedPosition, which starts at 0, and callers change it through setSelectedPosition,
 * which redraws the whole list.
 */
package com.teldadex.zhihui.main.adapter;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.AppGroupModel;
import com.ixtero.laiya.R;

import java.util.List;

public class AppGroupAdapter extends BaseQuickAdapter<AppGroupModel, BaseViewHolder> {
    private int selectedPosition = 0;

    public AppGroupAdapter(RecyclerView recyclerView, List<AppGroupModel> appGroupModelList) {
        super(recyclerView, R.layout.item_app_group, appGroupModelList);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppGroupModel item, int position, boolean isScrollIng) {
        CardView tabCard = (CardView) helper.getView(R.id.tabCard);
        helper.setText(R.id.tabText, item.getName());
        // Selection is compared by adapter position, so a selectedPosition with no matching row
        // leaves every tab unhighlighted.
        int textColor = position == selectedPosition ? mContext.getResources().getColor(R.color.main_color_4876F9) : mContext.getResources().getColor(R.color.color_text_333333);
        helper.setTextColor(R.id.tabText, textColor);

        int backgroundColor = position == selectedPosition ? mContext.getResources().getColor(R.color.color_1a4876F9) : mContext.getResources().getColor(R.color.white);
        tabCard.setCardBackgroundColor(backgroundColor);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed because both the previously selected tab and the newly selected
        // one must be rebound.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
