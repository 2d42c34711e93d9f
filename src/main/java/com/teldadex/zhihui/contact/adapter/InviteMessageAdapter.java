/*
 * Edits a list of SMS invitees, one row per invitee, each with a name field, a phone field and a
 * delete button. Every edit is written straight back into the bound InviteStaffModel, so the
 * adapter's data always holds the current form contents and can be read directly when sending. A
 * delete tap only reports the bound position to the listener, and the listener is responsible for
 * removing the row.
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

public class InviteMessageAdapter extends BaseQuickAdapter<InviteStaffModel, BaseViewHolder> {
    private OnStaffDeleteListener mListener;

    public InviteMessageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_invite_message_layout, null);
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
        // A recycled EditText still carries, in its tag, the watcher of the item it showed before.
        // Detaching that watcher before setText stops the new text from being written into the old
        // item, and stops later typing from reaching the old item.
        etName.removeTextChangedListener((SimpleTextWatcher) etName.getTag());
        etName.setText(item.getName());
        // The watcher closes over this row's item, so the field writes only to the model it was
        // bound with.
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
        // The watcher is stored in the tag so that the next bind of this view can detach it.
        etName.setTag(nameTextWatcher);

        EditText etPhone = (EditText) helper.getView(R.id.etStaffPhone);
        // Same detach, fill and attach order as the name field, so the phone text of one item
        // never leaks into another.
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
