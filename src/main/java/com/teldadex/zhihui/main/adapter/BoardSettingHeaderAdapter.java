/*
 * Shows a header list of board names in a fixed layout. The first row gets rounded top corners and
 * every other row a plain white background, and rows have no click handling.
 */
package com.teldadex.zhihui.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.BoardInfoItem;
import com.ixtero.laiya.R;

import java.util.List;

public class BoardSettingHeaderAdapter extends BaseQuickAdapter<BoardInfoItem, BaseViewHolder> {

    private BoardSettingHeaderAdapter(RecyclerView recyclerView, int layoutResId, List<BoardInfoItem> data) {
        super(recyclerView, layoutResId, data);
    }

    public BoardSettingHeaderAdapter(RecyclerView recyclerView) {
        this(recyclerView, R.layout.item_board_setting_layout3, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoardInfoItem item, int position, boolean isScrollIng) {
        helper.setText(R.id.tvUnChooseTitle, item.getName());
        // Only position 0 is singled out, so the final row does not get rounded bottom corners
        // here.
        helper.setBackgroundRes(R.id.headerBoardLayout, position==0 ? R.drawable.shape_top_left_right_8: R.drawable.shape_white);
    }
}
