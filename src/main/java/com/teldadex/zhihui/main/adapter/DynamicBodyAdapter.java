/*
 * Shows a single-choice list of DynamicBodyModel options, each with a checkbox, a title and an
 * optional description. A row tap clears every isSelect flag, sets the tapped item's flag and
 * redraws the whole list, which leaves exactly the tapped item selected. getSelectedItem reads the
 * current choice back.
 */
package com.teldadex.zhihui.main.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.DynamicBodyModel;
import com.ixtero.laiya.R;

public class DynamicBodyAdapter extends BaseQuickAdapter<DynamicBodyModel, BaseViewHolder> {

    public DynamicBodyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_dynamic_body_layout,null);
    }

    @Override
    protected void convert(BaseViewHolder holder, DynamicBodyModel data, int position, boolean isScrolling) {
        holder.setChecked(R.id.cbSelectBox,data.isSelect)
                .setText(R.id.tvBodyTitle,data.title)
                .setText(R.id.tvBodyDes,data.des)
                .setVisible(R.id.tvBodyDes,!TextUtils.isEmpty(data.des))
                .setVisible(R.id.bottomLine,position != (mData.size() - 1));
        holder.itemView.setOnClickListener(v -> {
            // Tapping the row that is already selected returns at once and skips the full redraw.
            if (data.isSelect) return;
            for (DynamicBodyModel model : mData) {
                model.isSelect = false;
            }
            data.isSelect = true;
            // A full refresh is needed because the previously checked row, wherever it sits, must
            // redraw its checkbox.
            notifyDataSetChanged();
        });
    }

    /**
     * Returns the first item with isSelect set, or null when none is set, for example before any
     * tap if no item started out selected.
     */
    public DynamicBodyModel getSelectedItem(){
        for (DynamicBodyModel model : mData) {
            if (model.isSelect)
                return model;
        }
        return null;
    }
}
