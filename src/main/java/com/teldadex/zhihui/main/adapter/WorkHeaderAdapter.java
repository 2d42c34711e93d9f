/*
 * Shows work-status tags that switch between a selected layout and a normal layout, each with its
 * own icon, and lets one tag be marked as selected.
 */
package com.teldadex.zhihui.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.bean.WorkStatusVO;
import com.ixtero.laiya.R;

public class WorkHeaderAdapter extends BaseQuickAdapter<WorkStatusVO, BaseViewHolder> {
    public WorkHeaderAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_work_header_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkStatusVO item, int position, boolean isScrolling) {
        // Both layouts get the same name; the selected one uses the logo resource and the normal
        // one uses normalId.
        helper.setVisible(R.id.slTagSelect, item.isSelected())
                .setVisible(R.id.slTagNormal, !item.isSelected())
                .setImageResource(R.id.ivTagIconSel, item.getLogo())
                .setText(R.id.tvTitleSel, item.getName())
                .setImageResource(R.id.ivTagIconNormal, item.getNormalId())
                .setText(R.id.tvTitleNormal, item.getName());
    }

    /**
     * Clears every item's flag before setting the chosen one, so exactly one tag is selected
     * afterwards; position must be within the data list.
     */
    public void selectItem(int position) {
        for (WorkStatusVO vo : mData) {
            vo.setSelected(false);
        }
        mData.get(position).setSelected(true);
        notifyDataSetChanged();
    }
}
