/*
 * Shows a list of DialogItem rows as a bottom action sheet with a cancel button. The constructors
 * only store the items and an optional listener. onCreate then inflates the layout, pins the
 * window to the bottom, builds the adapter and wires cancel. The listener is copied into the row
 * binder when the adapter is built, so it has to be in place before the dialog is first shown.
 */
package com.teldadex.sdk.uikit.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.drakeet.multitype.MultiTypeAdapter;
import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.databinding.BottomDialogBinding;
import com.teldadex.sdk.uikit.session.binder.OnItemClickListener;

import java.util.List;

public class BottomActionDialog extends Dialog {
    private List<DialogItem> items;

    private Activity activity;

    /**
     * Passed to BottomDialogBinder in initAdapter; if it is null, row taps do nothing.
     */
    private OnItemClickListener<DialogItem> itemClickListener;

    private BottomDialogBinding binding;

    private MultiTypeAdapter adapter;

    public BottomActionDialog(Activity activity, List<DialogItem> items) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.items = items;
    }

    public BottomActionDialog(Activity activity, List<DialogItem> items, OnItemClickListener<DialogItem> itemClickListener) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    private void bindCancelButton() {
        // Cancel only dismisses; it fires no item callback.
        binding.cancel.setOnClickListener(v -> dismiss());
    }

    /**
     * Full width at the bottom of the screen, with height wrapping the rows. (An offset of the
     * screen's height from the centre put the sheet below the screen's edge.)
     */
    private void applyWindowLayout() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);
    }

    /**
     * Call this before the dialog is first shown. onCreate hands the listener held at that moment
     * to the binder, and a later call does not reach the rows.
     */
    public void setItemClickListener(OnItemClickListener<DialogItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the activity's inflater and no parent, then bound. The binding must exist
        // before initAdapter and bindCancelButton read its views.
        binding = DataBindingUtil.bind(LayoutInflater.from(activity).inflate(R.layout.bottom_dialog, null));
        setContentView(binding.getRoot());
        applyWindowLayout();
        initAdapter();
        bindCancelButton();
        setCanceledOnTouchOutside(true);
    }

    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.setItems(items);
        // Every DialogItem row is drawn by BottomDialogBinder, which keeps the listener reference
        // held right now.
        adapter.register(DialogItem.class, new BottomDialogBinder(itemClickListener));
        binding.recyclerView.setAdapter(adapter);
        // LinearLayoutManager stacks the rows vertically, one per item, in list order.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.notifyDataSetChanged();
    }
}
