/*
 * The "see more" row of search results, drawn as one padded TextView that shows the text
 * DataAdapter.build composed for the HeaderItem.
 */
package com.teldadex.sdk.uikit.contact.holder;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldadex.sdk.uikit.contact.core.item.HeaderItem;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;

/**
 * 搜索结果里某组的"查看更多"行（类型 9）。
 */
public class MoreViewHolder extends BaseHolder<HeaderItem> {

    private TextView textView;

    @Override
    public View createView(LayoutInflater inflater) {
        textView = new TextView(context);
        // The same 12dp on all sides; at density 3.0 that is 36px, and the int cast drops any
        // fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(0xff4876f9);
        return textView;
    }

    @Override
    public void bind(DataAdapter adapter, int position, HeaderItem item) {
        textView.setText(item.getText());
    }
}
