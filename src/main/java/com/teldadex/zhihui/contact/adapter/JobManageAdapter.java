/*
 * Lists job positions, each with an edit icon and a delete icon. A tap on either icon is forwarded
 * to an optional listener with the job, the view and the bound position. Each icon is visible only
 * when the user holds the matching permission, job_edit or job_del.
 */
package com.teldadex.zhihui.contact.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.contact.model.JobMangeModel;
import com.teldadex.zhihui.utils.PermissionManager;
import com.ixtero.laiya.R;

public class JobManageAdapter extends BaseQuickAdapter<JobMangeModel, BaseViewHolder> {
    private OnJobActionListener mListener;
    /**
     * Both permission flags are read once in the constructor. A permission change after that is
     * not reflected until a new adapter is created.
     */
    private boolean canEdit;
    private boolean canDelete;

    public JobManageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_job_manage_layout, null);
        canEdit = PermissionManager.getInstance().hasPermission("job_edit");
        canDelete = PermissionManager.getInstance().hasPermission("job_del");
    }

    public void setOnJobActionListener(OnJobActionListener onJobActionListener) {
        this.mListener = onJobActionListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, JobMangeModel item, int position, boolean isScrolling) {
        helper.setText(R.id.tvJobManageName, item.getName())
                .setVisible(R.id.ivJobEdit, canEdit)
                .setVisible(R.id.ivJobDelete, canDelete);
        // Click handlers are attached even when an icon is hidden, but a hidden icon cannot
        // receive taps. With no listener set, taps are ignored.
        helper.getView(R.id.ivJobDelete).setOnClickListener(v -> {
            if (mListener != null) mListener.onDelete(item, v, position);
        });
        helper.getView(R.id.ivJobEdit).setOnClickListener(v -> {
            if (mListener != null) mListener.onEdit(item, v,position);
        });
    }

    public interface OnJobActionListener {
        void onEdit(JobMangeModel jobMangeModel, View view, int position);

        void onDelete(JobMangeModel jobMangeModel, View view, int position);
    }
}
