/*
 * Draws a horizontal tab strip where the selected tab shows an indicator, bold text and the main
 * colour, while other tabs are grey and regular weight.
 */
package com.teldadex.zhihui.main.adapter;

import android.graphics.Typeface;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.ixtero.laiya.R;

import java.util.List;

public class TableLayoutAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectedPosition = 0;

    public TableLayoutAdapter(RecyclerView recyclerView, List<String> data) {
        super(recyclerView, R.layout.item_tablelayout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position, boolean isScrolling) {
        int color;
        if (selectedPosition == position) {
            // Context.getColor(int) needs API level 23 or higher.
            color = mContext.getColor(R.color.main_color_4876F9);
        } else {
            color = mContext.getColor(R.color.color_grey_999999);
        }
        helper.setVisible(R.id.tableIndicator, selectedPosition == position)
                .setTypeface(R.id.tableName, selectedPosition == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT)
                .setText(R.id.tableName, item)
                .setTextColor(R.id.tableName, color);
    }

    /**
     * Rebinds every row so only the newly selected tab is highlighted; position 0 is selected
     * until this is first called.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
