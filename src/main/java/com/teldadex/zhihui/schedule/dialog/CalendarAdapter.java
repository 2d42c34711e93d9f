/*
 * Lists option labels, each with a check image that is in the selected state only for the row at
 * selectedPosition. Changing the selection through setSelectedPosition redraws the whole list.
 */
package com.teldadex.zhihui.schedule.dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.ixtero.laiya.R;

import java.util.List;

public class CalendarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Index into the data list. A value outside the list's range leaves every row unchecked.
     */
    private int selectedPosition;

    public CalendarAdapter(RecyclerView recyclerView,
                           List<String> data, int selectedPosition) {
        super(recyclerView, R.layout.item_calendar, data);
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder,
                           String item,
                           int position,
                           boolean isScrolling) {
        holder.setText(R.id.tvName, item);

        if (position == selectedPosition) {
            holder.setImageResource(R.id.checkBox, R.drawable.message_selected);
        } else {
            holder.setImageResource(R.id.checkBox, R.drawable.message_select_normal);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so both the previously checked row and the newly
     * checked row pick up their new images.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
