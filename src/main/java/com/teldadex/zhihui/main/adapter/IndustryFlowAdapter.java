/*
 * Shows each IndustryModel as a text chip in a FlowLayout and restyles a chip when the layout
 * reports it selected or unselected. createTagView builds each chip in its unselected look.
 * onSelected and onUnselected swap the background and text color between the secondary and main
 * styles, so the two callbacks must stay mirror images of each other.
 */
package com.teldadex.zhihui.main.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.teldadex.zhihui.common.ui.flowlayout.BaseFlowAdapter;
import com.teldadex.zhihui.common.ui.flowlayout.FlowLayout;
import com.teldadex.zhihui.main.model.IndustryModel;
import com.ixtero.laiya.R;

import framework.android.app.util.DensityUtil;

import java.util.List;

public class IndustryFlowAdapter extends BaseFlowAdapter<IndustryModel> {
    private Context context;
    public IndustryFlowAdapter(Context context, List<IndustryModel> list) {
        super(list);
        this.context = context;
    }

    /**
     * Builds a plain TextView for each item with no layout inflation. The padding is 11 by 5 dp,
     * for example 33 by 15 px at density 3, and the text is the model's name.
     */
    @Override
    public View createTagView(FlowLayout parent, int position, IndustryModel data) {
        TextView itemView = new TextView(context);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        itemView.setTextColor(context.getColor(R.color.main_color_4876F9));
        itemView.setBackground(context.getDrawable(R.drawable.button_selector_secondary));
        itemView.setGravity(Gravity.CENTER);
        int paddingHorizontal = DensityUtil.dp2px(context, 11.0F);
        int paddingVertical = DensityUtil.dp2px(context, 5.0F);
        itemView.setPadding(paddingHorizontal, paddingVertical,paddingHorizontal , paddingVertical);
        itemView.setText(data.getName());
        return itemView;
    }

    /**
     * The cast relies on every chip being the TextView made by createTagView. The base handling
     * runs first, and then the chip switches to the main background with white text.
     */
    @Override
    public void onSelected(int position, View selectedView) {
        super.onSelected(position, selectedView);
        TextView itemView = (TextView) selectedView;
        itemView.setBackground(context.getDrawable(R.drawable.button_selector_main));
        itemView.setTextColor(context.getColor(R.color.white));
    }

    /**
     * Restores the exact style that createTagView applied, so an unselected chip looks like a
     * freshly built one.
     */
    @Override
    public void onUnselected(int position, View selectedView) {
        super.onUnselected(position, selectedView);
        TextView itemView = (TextView) selectedView;
        itemView.setBackground(context.getDrawable(R.drawable.button_selector_secondary));
        itemView.setTextColor(context.getColor(R.color.main_color_4876F9));
    }
}
