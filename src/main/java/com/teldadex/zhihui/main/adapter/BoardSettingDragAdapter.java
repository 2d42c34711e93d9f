/*
 * Shows chosen boards in a draggable list, each with a delete button that reports to an optional
 * OnDeleteClickListener. Each row shows either the delete button or a default label, decided by
 * the item's modify and default flags. Each row also takes a background by position so that the
 * rows read as one card.
 */
package com.teldadex.zhihui.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseItemDraggableAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.BoardInfoItem;
import com.ixtero.laiya.R;

import java.util.List;

public class BoardSettingDragAdapter extends BaseItemDraggableAdapter<BoardInfoItem, BaseViewHolder> {
    private OnDeleteClickListener listener;

    public BoardSettingDragAdapter(RecyclerView recyclerView) {
        this(recyclerView, R.layout.item_board_setting_layout, null);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    private BoardSettingDragAdapter(RecyclerView recyclerView, int layoutResId, List<BoardInfoItem> data) {
        super(recyclerView, layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoardInfoItem item, int position, boolean isScrollIng) {
        helper.getView(R.id.ivDeleteBoard).setOnClickListener(view -> {
            if (listener != null) {
                listener.onDelete(item, position);
            }
        });
        // An item with isModify 1 always shows the delete button. Otherwise a default board
        // (isDefalt 1) shows the label instead, and a non-default board shows the button.
        if (item.getIsModify() == 1) {
            helper.setVisible(R.id.ivDeleteBoard, true)
                    .setVisible(R.id.tvDefaultText, false);
        } else {
            boolean isShowDefault = item.getIsDefalt() == 1;
            helper.setVisible(R.id.ivDeleteBoard, !isShowDefault)
                    .setVisible(R.id.tvDefaultText, isShowDefault);
        }
        helper.setText(R.id.tvBoardTitle, item.getName());
        List<BoardInfoItem> data = getData();
        if (data != null) {
            // isLast is true for every row except the final one, so the divider shows under all
            // rows but the last.
            boolean isLast = position != data.size() - 1;
            helper.setVisible(R.id.dragBottomLine, isLast);
            // Position 0 gets rounded top corners, later rows other than the final one are plain
            // white, and the final row gets rounded bottom corners. A single row gets only the top
            // shape, because position 0 is checked first.
            if (position == 0) {
                helper.setBackgroundRes(R.id.dragBoardLayout, R.drawable.shape_top_left_right_8);
            } else if (isLast) {
                helper.setBackgroundRes(R.id.dragBoardLayout, R.drawable.shape_white);
            } else {
                helper.setBackgroundRes(R.id.dragBoardLayout, R.drawable.shape_bottom_left_right_8);
            }

        }
    }

    public interface OnDeleteClickListener {
        void onDelete(BoardInfoItem item, int position);
    }
}
