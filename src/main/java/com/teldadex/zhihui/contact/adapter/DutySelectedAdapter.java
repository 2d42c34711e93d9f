package com.teldadex.zhihui.contact.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.contact.model.DutyModel;
import com.ixtero.laiya.R;

public class DutySelectedAdapter extends BaseQuickAdapter<DutyModel, BaseViewHolder> {
    private OnDutyDeleteListener mListener;

    public DutySelectedAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_selected_duty_layout, null);
    }

    public void setOnDutyDeleteListener(OnDutyDeleteListener onDutyDeleteListener) {
        this.mListener = onDutyDeleteListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DutyModel item, int position, boolean isScrolling) {
        helper.setText(R.id.tvDutyName, item.getName());
        helper.getView(R.id.ivDeleteDuty).setOnClickListener(v -> {
            if (mListener != null) mListener.onDelete(v, item, position);
        });
    }

    public interface OnDutyDeleteListener {
        void onDelete(View view, DutyModel dutyModel, int position);
    }
}
