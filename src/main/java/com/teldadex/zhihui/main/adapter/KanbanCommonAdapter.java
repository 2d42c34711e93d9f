/*
 * Binds a one-line row with an optional leading icon for any object it is given, choosing the text
 * and icon by runtime type. Tasks, to-dos and broadcast messages each show their own icon, while
 * growth-plan articles hide it. KanbanAdapter feeds it its task, pending and company-notice lists,
 * each capped at a few rows.
 */
package com.teldadex.zhihui.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.GrowthPlanModel;
import com.teldadex.zhihui.main.model.TaskModel;
import com.teldadex.zhihui.main.model.TodoModel;
import com.ixtero.android.sdk.msg.attachment.BroadcastAttachment;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;

import java.util.List;

public class KanbanCommonAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    public KanbanCommonAdapter(RecyclerView recyclerView, List<Object> data) {
        super(recyclerView, R.layout.item_kanban_common, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item, int position, boolean isScrolling) {
        // An object of any other type binds nothing, so a recycled row keeps its previous text and
        // icon.
        if (item instanceof TaskModel) {
            TaskModel model = (TaskModel) item;
            // The title uses androidx.media's R.id.title, so the title view in item_kanban_common
            // must have that id.
            helper.setText(androidx.media.R.id.title, model.getName())
                    .setVisible(R.id.iv_header_image, true)
                    .setImageResource(R.id.iv_header_image, R.drawable.ic_header_task);
        } else if (item instanceof GrowthPlanModel) {
            GrowthPlanModel model = (GrowthPlanModel) item;
            helper.setText(androidx.media.R.id.title, model.getArticleTitle())
                    .setVisible(R.id.iv_header_image, false);
        } else if (item instanceof TodoModel) {
            TodoModel model = (TodoModel) item;
            helper.setText(androidx.media.R.id.title, model.getSubject())
                    .setVisible(R.id.iv_header_image, true)
                    .setImageResource(R.id.iv_header_image, R.drawable.ic_header_pending);
        } else if (item instanceof IMMessage) {
            IMMessage model = (IMMessage) item;
            // The attachment is cast to BroadcastAttachment, so only messages carrying that
            // attachment may be passed in. KanbanAdapter passes messages from the company notice
            // broadcast session.
            BroadcastAttachment messageAttachment = (BroadcastAttachment) model.getAttachment();
            helper.setText(androidx.media.R.id.title, messageAttachment.getTheme())
                    .setVisible(R.id.iv_header_image, true)
                    .setImageResource(R.id.iv_header_image, R.drawable.ic_header_todo);
        }
    }
}
