/*
 * Binds organisation-location rows whose visible content comes from the layout alone, since no
 * field of the OrganizeLocation item is written to the views. Each bind wires three tappable areas
 * to separate listener callbacks, each given the item, the tapped view and the bind position. With
 * no listener set, taps are ignored.
 */
package com.teldadex.zhihui.contact.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.contact.model.OrganizeLocation;
import com.ixtero.laiya.R;

public class OrganizeLocationAdapter extends BaseQuickAdapter<OrganizeLocation, BaseViewHolder> {
    public OrganizeLocationAdapter(RecyclerView view) {
        super(view, R.layout.item_organize_location_layout, null);
    }
    private OrganizeLocationListener listener;

    public void setListener(OrganizeLocationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OrganizeLocation item, final int position, boolean isScrolling) {
        // All three handlers are set again on every bind. Each replaces the one from the row's
        // previous item, so a recycled view never reports a stale item.
        helper.getView(R.id.tvOLManage).setOnClickListener(v -> {
            if (listener != null) {
                listener.onManageClick(item, v, position);
            }
        });
        helper.getView(R.id.rlContactStaffDepart).setOnClickListener(v -> {
            if (listener != null) {
                listener.onStaffDepartClick(item, v, position);
            }
        });
        helper.getView(R.id.rlContactHomePage).setOnClickListener(v -> {
            if (listener != null) {
                listener.onHomePageClick(item, v, position);
            }
        });
    }

    /**
     * One method per tappable area lets the host choose a different action for each without
     * checking view ids.
     */
    public interface OrganizeLocationListener {
        void onManageClick(OrganizeLocation item, View view, int position);
        void onStaffDepartClick(OrganizeLocation item, View view, int position);
        void onHomePageClick(OrganizeLocation item, View view, int position);
    }
}
