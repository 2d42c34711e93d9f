/*
 * Group title row built in code as a single padded TextView; bind only swaps the text, so one view
 * is reused across titles.
 */
package com.teldadex.sdk.uikit.contact.holder;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldadex.sdk.uikit.contact.core.item.HeaderItem;
import com.teldadex.sdk.uikit.contacts.core.model.DataAdapter;

/**
 * 分组标题行。
 */
public class HeaderViewHolder extends BaseHolder<HeaderItem> {

    private TextView textView;

    @Override
    public View createView(LayoutInflater inflater) {
        textView = new TextView(context);
        // Converts dp to pixels for this screen: at a density of 2.0, 15dp gives 30px horizontal
        // and 4dp gives 8px vertical padding; the int cast drops fractions.
        int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        int padV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        textView.setPadding(padH, padV, padH, padV);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xff999999);
        textView.setBackgroundColor(0xfff5f5f5);
        return textView;
    }

    @Override
    public void bind(DataAdapter adapter, int position, HeaderItem item) {
        textView.setText(item.getText());
    }
}
