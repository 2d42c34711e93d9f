/*
 * Binds each daily task to a list row: the due time reformatted to month/day hour:minute, the
 * content, alert and repeat indicator icons, and a level or finished icon, with text colors chosen
 * by status, by whether a time is set and by expiry. Clicks on the row and on the level icon go to
 * one optional listener set after construction, and with no listener set, clicks do nothing. The
 * base adapter is given null as its initial data.
 */
package com.teldadex.zhihui.schedule.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.media.DateUtils;
import com.teldadex.zhihui.schedule.model.DailyTaskModel;
import com.ixtero.laiya.R;

public class ScheduleSwipeAdapter extends BaseQuickAdapter<DailyTaskModel, BaseViewHolder> {

    /**
     * Both callbacks receive this adapter, the item and the position captured when the row was
     * last bound.
     */
    public interface ItemActionListener {
        void onItemClick(ScheduleSwipeAdapter adapter, DailyTaskModel item, int position);
        void onStatusClick(ScheduleSwipeAdapter adapter, DailyTaskModel item, int position);
    }

    private ItemActionListener listener;

    public ScheduleSwipeAdapter(RecyclerView view) {
        super(view, R.layout.item_schedule_list_layout, null);
    }

    public void setItemActionListener(ItemActionListener l) {
        listener = l;
    }

    @Override
    protected void convert(BaseViewHolder helper, DailyTaskModel item, int position, boolean isScrolling) {
        // Listeners are reassigned on every bind, so a recycled row always reports the item and
        // position it currently shows.
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(this, item, position);
            }
        });

        helper.getView(R.id.ivLevelIcon).setOnClickListener(v -> {
            if (listener != null) {
                listener.onStatusClick(this, item, position);
            }
        });

        // Expected in "yyyy-MM-dd HH:mm:ss" form, which is the input pattern handed to DateUtils
        // below.
        String todoTime = item.getTodoTime();

        helper.setText(R.id.tvScheduleTime,
                        DateUtils.convertDateFormat(todoTime, "yyyy-MM-dd HH:mm:ss", "MM/dd HH:mm"))
                .setVisible(R.id.tvScheduleTime, !TextUtils.isEmpty(todoTime))
                .setText(R.id.tvScheduleTitle, item.getContent())
                .setVisible(R.id.ivAlertTime, item.getAlertTimeType() > 0)
                .setVisible(R.id.ivAlertRefresh, item.getRepetitionType() > 0);

        // Status 1 takes precedence over level and expiry: it shows the finished icon and greys
        // both texts.
        if (item.getStatus() == 1) { //已完成状态
            helper.setImageResource(R.id.ivLevelIcon, R.drawable.ic_schedule_finish)
                    .setTextColor(R.id.tvScheduleTime, mContext.getResources().getColor(R.color.color_CCCCCC))
                    .setTextColor(R.id.tvScheduleTitle, mContext.getResources().getColor(R.color.color_CCCCCC));
        } else {
            // Levels map in reverse order: 0 gives the level-four icon and 3 the level-one icon.
            // Any other value keeps the level-four default.
            int icon = R.drawable.ic_level_four;
            switch (item.getLevel()) {
                case 0:
                    icon = R.drawable.ic_level_four;
                    break;
                case 1:
                    icon = R.drawable.ic_level_three;
                    break;
                case 2:
                    icon = R.drawable.ic_level_two;
                    break;
                case 3:
                    icon = R.drawable.ic_level_one;
                    break;
            }
            helper.setImageResource(R.id.ivLevelIcon, icon);

            // Every branch sets both text colors, so a recycled row that was greyed is restored.
            // The time text is red only when a time is set and the item is expired; otherwise it
            // is blue.
            if (TextUtils.isEmpty(todoTime)) {
                helper.setTextColor(R.id.tvScheduleTitle,
                        mContext.getResources().getColor(R.color.color_black_333333))
                        .setTextColor(R.id.tvScheduleTime,
                                mContext.getResources().getColor(R.color.main_color_4876F9));
            } else {
                if (item.isExpire()) {
                    helper.setTextColor(R.id.tvScheduleTitle,
                            mContext.getResources().getColor(R.color.color_black_333333))
                            .setTextColor(R.id.tvScheduleTime,
                                    mContext.getResources().getColor(R.color.color_red_FF3D3D));
                } else {
                    helper.setTextColor(R.id.tvScheduleTitle,
                            mContext.getResources().getColor(R.color.color_black_333333))
                            .setTextColor(R.id.tvScheduleTime,
                                    mContext.getResources().getColor(R.color.main_color_4876F9));
                }
            }
        }
    }
}
