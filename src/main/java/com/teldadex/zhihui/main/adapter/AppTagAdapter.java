/*
 * Draws status tabs whose highlight comes from each WorkStatusVO's own selected flag, not from the
 * adapter's selectedPosition. setSelectedPosition keeps the two in step: it clears every item's
 * flag, sets the flag on the item at the given index, and redraws all rows.
 */
package com.teldadex.zhihui.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.bean.WorkStatusVO;
import com.ixtero.laiya.R;

public class AppTagAdapter extends BaseQuickAdapter<WorkStatusVO, BaseViewHolder> {
    private int selectedPosition = 0;

    public AppTagAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_app_tag_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkStatusVO item, int position, boolean isScrollIng) {
        // Selected tabs get dark text and a visible bottom line; the others get grey text with the
        // line hidden.
        int titleColor = item.isSelected() ? mContext.getResources().getColor(R.color.color_text_333333) : mContext.getResources().getColor(R.color.color_grey_999999);
        helper.setVisible(R.id.cvBottomLine, item.isSelected())
                .setText(R.id.tvTitle, item.getName())
                .setTextColor(R.id.tvTitle, titleColor);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        for (WorkStatusVO workStatusVO : mData) {
            workStatusVO.setSelected(false);
        }
        // The index must lie within mData, otherwise get throws.
        mData.get(selectedPosition).setSelected(true);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
