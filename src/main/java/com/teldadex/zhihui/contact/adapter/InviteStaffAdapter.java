/*
 * Edits a list of staff to invite, one row per person, each with a name field, a phone field and a
 * delete button. Typing updates the bound InviteStaffModel immediately, so the adapter's data list
 * always reflects what is on screen. A delete tap is only reported to the listener with the bound
 * position, and the listener must remove the row itself.
 */
package com.teldadex.zhihui.contact.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.contact.model.InviteStaffModel;
import com.teldadex.zhihui.utils.SimpleTextWatcher;
import com.ixtero.laiya.R;

public class InviteStaffAdapter extends BaseQuickAdapter<InviteStaffModel, BaseViewHolder> {
    private OnStaffDeleteListener mListener;

    public InviteStaffAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_invite_staff_layout, null);
    }

    public void setOnStaffDeleteListener(OnStaffDeleteListener onStaffDeleteListener) {
        this.mListener = onStaffDeleteListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteStaffModel item, int position, boolean isScrolling) {
        helper.getView(R.id.flDeleteItem).setOnClickListener(v -> {
            if (mListener != null) mListener.onClickDelete(v, position);
        });
        EditText etName = (EditText) helper.getView(R.id.etStaffName);
        // Removes the watcher left on a recycled field by its previous item before setText runs.
        // Without this, filling the field would overwrite the old item's name, and the old item
        // would keep receiving later edits.
        etName.removeTextChangedListener((SimpleTextWatcher) etName.getTag());
        etName.setText(item.getName());
        // Bound to this row's item through the closure, so edits always land on the model shown in
        // this row.
        SimpleTextWatcher nameTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                String name = s.toString();
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                item.setName(name);
            }
        };
        etName.addTextChangedListener(nameTextWatcher);
        // Kept in the view's tag so that the next bind can find it and remove it.
        etName.setTag(nameTextWatcher);

        EditText etPhone = (EditText) helper.getView(R.id.etStaffPhone);
        // The phone field follows the same detach, fill and attach order as the name field.
        etPhone.removeTextChangedListener((SimpleTextWatcher) etPhone.getTag());
        etPhone.setText(item.getMobile());
        SimpleTextWatcher phoneTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                String phoneNum = s.toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNum = "";
                }
                item.setMobile(phoneNum);
            }
        };
        etPhone.addTextChangedListener(phoneTextWatcher);
        etPhone.setTag(phoneTextWatcher);
    }

    public interface OnStaffDeleteListener {
        void onClickDelete(View view, int position);
    }
}
