/*
 * Binds one visitor queue entry to a list row. It sets the data-binding variable, sends row clicks
 * to the listener, and fills in the time, online time, name, avatar and a status line. Status type
 * 2 shows a waiting label in red. Any other type shows an in-conversation label followed by the
 * seat name, or by the seat id when no name is set, in the content text color.
 */
package com.teldadex.zhihui.binder;

import android.text.TextUtils;

import com.teldadex.sdk.uikit.session.binder.BaseItemBinder;
import com.teldadex.sdk.uikit.session.binder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.binder.OnItemClickListener;
import com.teldadex.sdk.uikit.util.common.time.TimeFormatter;
import com.teldadex.zhihui.databinding.QueueItemBinding;
import com.ixtero.android.retrofitnetwork.entity.IxteroVisitorStatue;
import com.ixtero.laiya.R;

import org.jetbrains.annotations.NotNull;

public class QueueItemBinder extends BaseItemBinder<IxteroVisitorStatue, QueueItemBinding> {

    /**
     * Must be non-null, since it is called on every row click without a check.
     */
    OnItemClickListener<IxteroVisitorStatue> listener;

    public QueueItemBinder(OnItemClickListener<IxteroVisitorStatue> listener) {
        this.listener = listener;
    }

    @Override
    public void bind(@NotNull BaseViewHolder<QueueItemBinding> holder, @NotNull IxteroVisitorStatue t) {
        holder.getBinding().setQueue(t);
        holder.getBinding().getRoot().setOnClickListener(v -> {
            // The position is read from the holder when the click happens, so it stays current if
            // rows shift after binding.
            listener.onItemClick(holder.getAdapterPosition(), t);
        });
        // 时间显示
        String longTime = t.getLastChatTime();
        String showTime = TimeFormatter.formatTime(longTime, true);
        holder.getBinding().tvTime.setText(showTime);
        holder.getBinding().tvOnlineTime.setText(t.getOnlineTime());
        holder.getBinding().tvName.setText(t.getName());
        String name = "";
        if (2 == t.getStatueType()) {
            name = "排队中...";
            holder.getBinding().tvStatus.setTextColor(holder.getBinding().getRoot().getContext().getResources().getColor(R.color.color_red_ff4949));
        } else {
            StringBuilder builder = new StringBuilder();
            // Example: an empty checkSeatName and a checkSeat of "12" give "会话中...  坐席12".
            builder.append("会话中...  坐席").append(TextUtils.isEmpty(t.getCheckSeatName()) ? t.getCheckSeat() : t.getCheckSeatName());
            name = builder.toString();
            holder.getBinding().tvStatus.setTextColor(holder.getBinding().getRoot().getContext().getResources().getColor(R.color.color_aaaaaa_content_text));
        }
        holder.getBinding().ivAvatar.loadAvatar(t.getUsername());
        holder.getBinding().tvStatus.setText(name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.queue_item;
    }

}
