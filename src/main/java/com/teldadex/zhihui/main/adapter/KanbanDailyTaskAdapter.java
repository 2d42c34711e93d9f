/*
 * Binds daily task models into rows of a RecyclerView list, showing each task's content text and a
 * level icon, and hiding the separator above the first row.
 */
package com.teldadex.zhihui.main.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.schedule.model.DailyTaskModel;
import com.ixtero.laiya.R;

import java.util.List;

public class KanbanDailyTaskAdapter extends BaseQuickAdapter<DailyTaskModel, BaseViewHolder> {
    public KanbanDailyTaskAdapter(RecyclerView recyclerView, List<DailyTaskModel> data) {
        super(recyclerView, R.layout.item_kanban_daily_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DailyTaskModel item, int position, boolean isScrolling) {
        // The interval view is shown on every row except position 0, so only the gaps between
        // consecutive tasks are drawn.
        helper.setText(R.id.taskName, item.getContent())
                .setVisible(R.id.interval, position != 0);
        ImageView logo = helper.getView(R.id.ivHeaderIcon);
        // Levels map in reverse order: level 0 gets the level4 drawable and level 3 gets level1;
        // any other level sets no background, so a recycled view keeps its previous icon.
        switch (item.getLevel()) {
            case 0:
                logo.setBackgroundResource(R.drawable.ic_notity_level4);
                break;
            case 1:
                logo.setBackgroundResource(R.drawable.ic_notity_level3);
                break;
            case 2:
                logo.setBackgroundResource(R.drawable.ic_notity_level2);
                break;
            case 3:
                logo.setBackgroundResource(R.drawable.ic_notity_level1);
                break;
        }
    }
}
