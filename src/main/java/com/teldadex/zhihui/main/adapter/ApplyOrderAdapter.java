/*
 * Binds each ApplyOrderModel to an order row. The row shows its uri as the order number, the
 * submit time reformatted to a date, the application name, a fixed status label, and an icon
 * loaded with Glide.
 */
package com.teldadex.zhihui.main.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.media.DateUtils;
import com.teldadex.zhihui.main.model.ApplyOrderModel;
import com.ixtero.laiya.R;

public class ApplyOrderAdapter extends BaseQuickAdapter<ApplyOrderModel, BaseViewHolder> {

    public ApplyOrderAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_apply_order_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyOrderModel item, int position, boolean isScrollIng) {
        // The submit time is parsed as yyyy-MM-dd HH:mm:ss and shown as yyyy/MM/dd, so the time of
        // day is dropped.
        helper.setText(R.id.tvOrderNumber, item.getUri())
                .setText(R.id.tvOrderDate, DateUtils.convertDateFormat(item.getSubTime(), "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd"))
                .setText(R.id.tvOrderTitle, item.getApplicationName())
                .setText(R.id.tvOrderStatue, "已完成");
        ImageView companyIcon = (ImageView) helper.getView(R.id.ivOrderLogo);
        RequestOptions requestOptions = new RequestOptions();
        // One default logo serves as both the loading placeholder and the image for a failed or
        // missing icon.
        requestOptions.placeholder(R.drawable.organization_default_logo);
        requestOptions.error(R.drawable.organization_default_logo);
        Glide.with(mContext)
                .load(item.getIcon())
                .apply(requestOptions)
                .into(companyIcon);
    }
}
