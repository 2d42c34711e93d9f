/*
 * Backs a list with plain TextViews built in code, one per DepartItem, each showing a group name
 * or an item name. setItems replaces the list and tells the view to redraw.
 */
package com.teldadex.sdk.uikit.select.contact.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldadex.sdk.uikit.contacts.core.model.DepartItem;

import java.util.List;

/**
 * 客服选择列表：客服组或客服帐号的名字。
 */
public class ServiceMemberAdapter extends BaseAdapter {

    private final Context context;

    private List<DepartItem> items;

    public ServiceMemberAdapter(Context context, List<DepartItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<DepartItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public DepartItem getItem(int position) {
        // Unlike getCount, this needs a non-null list. Only positions below getCount are valid.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView and builds a new one for anything else.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 14 dp converted for the current density. Padding, size and color are reapplied on every
        // call, so recycled views look the same.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(0xff333333);
        DepartItem item = getItem(position);
        // Type 10 always shows name. Other types show groupName when it is set, otherwise name.
        view.setText(item.groupName != null && item.type != 10 ? item.groupName : item.name);
        return view;
    }
}
