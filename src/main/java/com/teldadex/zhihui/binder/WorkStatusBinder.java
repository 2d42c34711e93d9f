/*
 * Binds a WorkStatusVO to a selectable list row. The selected flag toggles a check mark, the logo
 * resource is shown only when set, and the name is shown with null turned into "". Clicks go to
 * the listener with the adapter position read at click time.
 */
package com.teldadex.zhihui.binder;

import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.session.binder.BaseItemBinder;
import com.teldadex.sdk.uikit.session.binder.BaseViewHolder;
import com.teldadex.sdk.uikit.session.binder.OnItemClickListener;
import com.teldadex.zhihui.bean.WorkStatusVO;
import com.teldadex.zhihui.databinding.BinderWorkStatusBinding;
import com.ixtero.laiya.R;

public class WorkStatusBinder extends BaseItemBinder<WorkStatusVO, BinderWorkStatusBinding> {

    OnItemClickListener<WorkStatusVO> listener;

    public WorkStatusBinder(OnItemClickListener<WorkStatusVO> listener) {
        this.listener = listener;
    }

    @Override
    public void bind(BaseViewHolder<BinderWorkStatusBinding> holder, WorkStatusVO item) {
        // Both visibility states are set explicitly because a recycled row keeps the previous
        // item's visibility.
        if (item.isSelected()) {
            holder.getBinding().ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.getBinding().ivSelected.setVisibility(View.GONE);
        }
        // A logo of 0 (the int default, left when unset) or -1 hides the image. Any other value is
        // passed as a drawable resource id.
        if (item.getLogo() == -1 || item.getLogo() == 0) {
            holder.getBinding().ivLogo.setVisibility(View.GONE);
        } else {
            holder.getBinding().ivLogo.setImageResource(item.getLogo());
            holder.getBinding().ivLogo.setVisibility(View.VISIBLE);
        }
        holder.getBinding().tvName.setText(StringUtils.null2Length0(item.getName()));
        // The listener must be non-null, since it is invoked without a check.
        holder.getBinding().getRoot().setOnClickListener(v -> {
            listener.onItemClick(holder.getAdapterPosition(), item);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.binder_work_status;
    }
}
