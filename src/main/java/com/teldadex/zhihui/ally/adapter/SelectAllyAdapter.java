/*
 * Single-select list of organizations. A row whose uri equals disabledUri shows an invalid
 * checkbox and gets no click listener. A row whose uri equals selectedUri shows the selected icon.
 * Every other row shows the normal icon. setSelectedUri redraws all rows. excludedUri is only
 * stored and returned; convert never reads it.
 */
package com.teldadex.zhihui.ally.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.ixtero.laiya.R;

/**
 * 选择组织适配器
 * 组织的选择
 */
public class SelectAllyAdapter extends BaseQuickAdapter<AllyTreeModel, BaseViewHolder> {

    private String excludedUri;
    private String selectedUri; // 已选择的组织
    private String disabledUri; // 不可点的组织

    /**
     * Both uris must be non-null, because convert calls equals on them for every row.
     */
    public SelectAllyAdapter(RecyclerView recyclerView, String selectedUri, String disabledUri) {
        super(recyclerView, R.layout.item_ally_select, null);
        this.selectedUri = selectedUri;
        this.disabledUri = disabledUri;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllyTreeModel item, int position, boolean isScrolling) {
        helper.setText(R.id.className, item.getName());
        // The right arrow shows only when the node has children; getChild must return a non-null
        // list.
        helper.setVisible(R.id.iconRight, item.getChild().size() > 0);
        // The disabled check runs first, so a uri that is both disabled and selected still shows
        // the invalid box and cannot be clicked.
        if (disabledUri.equals(item.getUri())) {
            helper.setImageResource(R.id.checkBox, R.drawable.invalid_checkbox);
        } else {
            if (selectedUri.equals(item.getUri())) {
                helper.setImageResource(R.id.checkBox, R.drawable.message_selected);
            } else {
                helper.setImageResource(R.id.checkBox, R.drawable.message_select_normal);
            }
            // The checkbox child click is registered only for enabled rows.
            helper.addOnClickListener(R.id.checkBox);
        }
    }

    public String getExcludedUri() {
        return excludedUri;
    }

    public void setExcludedUri(String excludedUri) {
        this.excludedUri = excludedUri;
    }

    /**
     * Redraws every row, so the old selection loses its icon as the new one gains it.
     */
    public void setSelectedUri(String selectedUri) {
        this.selectedUri = selectedUri;
        notifyDataSetChanged();
    }

    public String getSelectedUri() {
        return selectedUri;
    }
}
