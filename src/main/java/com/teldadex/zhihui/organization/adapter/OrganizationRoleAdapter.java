/*
 * Lists roles. A role with children shows an arrow for drilling down, and a role without children
 * shows a selection icon. Selection state is kept in selectedRoles, apart from the data list.
 * toggleSelect and clearSelected change that state and trigger rebinding, and convert reads it to
 * draw the icon and dim the arrow.
 */
package com.teldadex.zhihui.organization.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.contact.model.JobMangeModel;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class OrganizationRoleAdapter extends BaseQuickAdapter<JobMangeModel,BaseViewHolder> {
    /**
     * Holds each selected role at most once, because toggleSelect removes a role that is already
     * present. Matching uses JobMangeModel's equals through List.contains.
     */
    private List<JobMangeModel> selectedRoles = new ArrayList<>();
    public OrganizationRoleAdapter(RecyclerView recyclerView, List<JobMangeModel> mData) {
        super(recyclerView, R.layout.item_organization_role, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, JobMangeModel item, int position, boolean isScrolling) {
        helper.setText(R.id.tv_role_name,item.getName());
        helper.setVisible(R.id.iv_right_arrow, item.getChild() != null);
        helper.setVisible(R.id.imgSelect, item.getChild() == null);
        // Both branches set the icon and the arrow alpha, because a recycled row would otherwise
        // keep the previous item's state. A selected role gets the checked icon and a 40% arrow.
        if (selectedRoles.contains(item)) {
            helper.setImageResource(R.id.imgSelect,R.drawable.message_selected);
            helper.getView(R.id.iv_right_arrow).setAlpha(0.4f);
        } else {
            helper.setImageResource(R.id.imgSelect,R.drawable.message_select_normal);
            helper.getView(R.id.iv_right_arrow).setAlpha(1f);
        }
    }

    /**
     * Returns the live list, so changes made by the caller change the selection state directly.
     */
    public List<JobMangeModel> getSelectedRoles() {
        return selectedRoles;
    }

    /**
     * The selection changes whatever position is given; position should be the row of person,
     * because only that row is rebound.
     */
    public void toggleSelect(int position, JobMangeModel person) {
        if (selectedRoles.contains(person)) {
            selectedRoles.remove(person);
        } else {
            selectedRoles.add(person);
        }
        notifyItemChanged(position);
    }

    public void clearSelected() {
        selectedRoles.clear();
        notifyDataSetChanged();
    }
}
