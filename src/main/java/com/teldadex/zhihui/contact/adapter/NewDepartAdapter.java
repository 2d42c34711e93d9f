/*
 * Shows one level of a department tree as selectable rows. It reads the current selection from the
 * hosting SelectDepartActivity's selectedDeparts list, so the adapter only works inside that
 * activity. A row is checked when its id matches an entry in that list. The department whose id
 * equals selectedId cannot be checked, and its row is tappable only when it has children. Checkbox
 * and row taps both go to the listener.
 */
package com.teldadex.zhihui.contact.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.contact.activity.SelectDepartActivity;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class NewDepartAdapter extends BaseQuickAdapter<DepartModel, BaseViewHolder> {
    /**
     * Id of the department whose checkbox is disabled. Ids are compared with TextUtils.equals, so
     * while this is null any row with a null id also counts as matching.
     */
    private String selectedId;
    public NewDepartAdapter(RecyclerView view) {
        super(view, R.layout.item_select_list_layout, null);
    }
    private DepartSelectListener listener;

    public void setListener(DepartSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DepartModel item, final int position, boolean isScrolling) {
        // This cast fails unless mContext is a SelectDepartActivity. The list is read again on
        // every bind, so check marks follow changes to it once rows are rebound.
        ArrayList<DepartModel> selectList = ((SelectDepartActivity)mContext).selectedDeparts;
        // The arrow shows only for departments with at least one child; a null or empty child list
        // hides it.
        boolean arrowVisible = item.getChildren() != null && item.getChildren().size() > 0;
        helper.setVisible(R.id.ivSelectArrow, arrowVisible).setText(R.id.tvSelectTitle, item.getName());
        CheckBox checkBox = (CheckBox) helper.getView(R.id.cbSelectBox);
        checkBox.setChecked(containsDepart(selectList, item));
        View build = helper.getView(R.id.llRootLayout);

        // Example: with selectedId "7", the row with id "7" gets a disabled checkbox and is
        // tappable only if it has children, while every other row stays fully enabled.
        boolean isNotSelectedId = !TextUtils.equals(item.getId(), selectedId);
        checkBox.setEnabled(isNotSelectedId);
        //当isNotSelectedId为false的时候逻辑就是 只有有下级的才能选中 为true的时候可继续往下选中
        build.setEnabled(!isNotSelectedId ? arrowVisible : true);

        // The checkbox and the row report to the same callback and pass the tapped view, which is
        // how the listener tells a check from a step into children.
        checkBox.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDepartClick(v, item, position);
            }
        });
        build.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDepartClick(v, item, position);
            }
        });

    }

    public interface DepartSelectListener {
        void onDepartClick(View view, DepartModel model, int position);
    }

    /**
     * Linear scan that matches on id rather than object identity, so a rebuilt model with the same
     * id still counts as selected. The list must not be null, and two null ids count as equal.
     */
    public boolean containsDepart(List<DepartModel> list, DepartModel model) {
        for (DepartModel depart : list) {
            if (TextUtils.equals(depart.getId(), model.getId())) {
                return true;
            }
        }
        return false;
    }

}
