/*
 * Lists the departments a user belongs to, with a label header shown only above the first row.
 * Each row shows the department name and, when the department has managers, a line with their
 * names joined together.
 */
package com.teldadex.zhihui.contact.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.main.model.UserInfoResp;
import com.ixtero.laiya.R;

import java.util.List;

public class DepartmentAdapter extends BaseQuickAdapter<UserInfoResp.UserInDepartment, BaseViewHolder> {

    public DepartmentAdapter(RecyclerView recyclerView, List<UserInfoResp.UserInDepartment> departList) {
        super(recyclerView, R.layout.item_same_department, departList);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoResp.UserInDepartment item, int position, boolean isScrolling) {
        // Only position 0 shows the department label, so the whole list has a single heading. The
        // manager line is hidden when getGroupManagers is empty, but its text is still set, to the
        // prefix followed by an empty name string.
        helper.setVisible(R.id.departKey, position == 0)
                .setText(R.id.departValue, item.getName())
                .setVisible(R.id.departmentHead, item.getGroupManagers().size() > 0)
                .setText(R.id.departmentHead, "部门负责人: " + joinManagerNames(item.getGroupManagers()));
    }

    /**
     * Joins manager names with semicolons and no trailing separator. For managers A, B and C it
     * returns "A;B;C", and a single manager gives just "A". A null or empty list returns "".
     */
    private String joinManagerNames(List<UserInfoResp.UserInfo> managers) {
        String name = "";
        if (managers == null || managers.size() == 0) {
            return name;
        }

        for (int i = 0; i<managers.size(); i++) {
            int lastIndex = managers.size()-1;
            if (i != lastIndex) {
                name += managers.get(i).getName() + ";";
            } else {
                name += managers.get(lastIndex).getName();
            }
        }
        return name;
    }
}
