/*
 * Shows duties as a flat selectable list, reusing the department select layout with its arrow
 * hidden. Each row's checkbox state comes from the item's isSelected(). Row taps go to the
 * listener with the item and position.
 */
package com.teldadex.zhihui.contact.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.contact.model.DutyModel;
import com.ixtero.laiya.R;

public class SelectDutyAdapter extends BaseQuickAdapter<DutyModel, BaseViewHolder> {
    public SelectDutyAdapter(RecyclerView view) {
        super(view, R.layout.item_select_list_layout, null);
    }

    private DutyListener listener;

    public void setListener(DutyListener listener) {
        this.listener = listener;
    }
    @Override
    protected void convert(final BaseViewHolder helper, final DutyModel item, final int position, boolean isScrolling) {
        // Duties have no sub-level here, so the arrow of the shared layout is always hidden.
        helper.setVisible(R.id.ivSelectArrow, false);
        ((CheckBox)helper.getView(R.id.cbSelectBox)).setChecked(item.isSelected());
        helper.setText(R.id.tvSelectTitle, item.getName());
        // The checkbox is redrawn from item.isSelected() on each bind, so a selection change shows
        // only after the row is bound again.
        helper.getView(R.id.llRootLayout).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDutyClick(item, v, position);
            }
        });
    }

    public interface DutyListener {
        void onDutyClick(DutyModel item, View view, int position);
    }

}
