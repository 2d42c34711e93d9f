/*
 * Lists boards that are not yet chosen, each with an add button that reports to an optional
 * OnAddClickListener. The rows are drawn to read as one rounded card by picking a background for
 * each position. The public constructor fixes the layout and starts with no data.
 */
package com.teldadex.zhihui.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.BoardInfoItem;
import com.ixtero.laiya.R;

import java.util.List;

public class BoardSettingAdapter extends BaseQuickAdapter<BoardInfoItem, BaseViewHolder> {
    private OnAddClickListener listener;

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    private BoardSettingAdapter(RecyclerView recyclerView, int layoutResId, List<BoardInfoItem> data) {
        super(recyclerView, layoutResId, data);
    }

    public BoardSettingAdapter(RecyclerView recyclerView) {
        this(recyclerView, R.layout.item_board_setting_layout2, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoardInfoItem item, int position, boolean isScrollIng) {
        // The click lambda captures the item and position at bind time, so the listener receives
        // the values from the latest bind of that row.
        helper.getView(R.id.ivAddBoard).setOnClickListener(view -> {
           if (listener!=null) {
               listener.onAdd(item, position);
           }
        });
        helper.setText(R.id.tvUnChooseTitle, item.getName());
        List<BoardInfoItem> data = getData();
        if (data != null) {
            // The divider shows under every row except the last.
            helper.setVisible(R.id.footerBoardLine, position != data.size() - 1);
            // A single row gets a fully rounded shape. With more rows, the first is rounded on
            // top, the last on the bottom, and the middle rows are plain white; three rows give
            // top, white, bottom.
            if (data.size() == 1) {
                helper.setBackgroundRes(R.id.footerBoardLayout, R.drawable.shape_white_raidus_8dp);
            } else {
                if (position == 0) {
                    helper.setBackgroundRes(R.id.footerBoardLayout, R.drawable.shape_top_left_right_8);
                } else if (position == data.size() - 1) {
                    helper.setBackgroundRes(R.id.footerBoardLayout, R.drawable.shape_bottom_left_right_8);
                } else {
                    helper.setBackgroundRes(R.id.footerBoardLayout, R.drawable.shape_white);
                }
            }
        }
    }

    /**
     * Callback for the add button; position is the adapter position captured at bind time.
     */
    public interface OnAddClickListener {
        void onAdd(BoardInfoItem item, int position);
    }
}
