/*
 * Shows selected departments as removable chips, reusing the selected-duty row layout. A tap on a
 * chip's delete icon is reported to an optional listener along with the department and its bound
 * position. The adapter starts with no data, and rows come in through the base adapter.
 */
package com.teldadex.zhihui.contact.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.ixtero.laiya.R;

public class DepartSelectedAdapter extends BaseQuickAdapter<DepartModel, BaseViewHolder> {
    private OnDepartDeleteListener mListener;

    public DepartSelectedAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_selected_duty_layout, null);
    }

    public void setOnDepartDeleteListener(OnDepartDeleteListener onDepartDeleteListener) {
        this.mListener = onDepartDeleteListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartModel item, int position, boolean isScrolling) {
        helper.setText(R.id.tvDutyName, item.getDepartName());
        // The listener is read at click time, so it can be set after rows are bound. With no
        // listener set, taps on the delete icon are ignored.
        helper.getView(R.id.ivDeleteDuty).setOnClickListener(v -> {
            if (mListener != null) mListener.onDelete(v, item, position);
        });
    }

    public interface OnDepartDeleteListener {
        void onDelete(View view, DepartModel departModel, int position);
    }
}
