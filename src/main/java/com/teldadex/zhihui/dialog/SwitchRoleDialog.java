/*
 * Bottom sheet where the user picks one of the given roles on a non-cyclic wheel; the chosen index
 * goes to an OnRoleSelectedListener on confirm. Role names are copied into roleNames in list
 * order, so the index refers to the same position in the UserRole list passed to the constructor.
 * Cancel and confirm both close the sheet first.
 */
package com.teldadex.zhihui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.teldadex.zhihui.main.model.UserRole;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchRoleDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private List<UserRole> userRoles;
    private ArrayWheelAdapter<String> adapter;
    private List<String> roleNames = new ArrayList<>();
    private WheelView wheelView;
    /**
     * Starts at 0 and changes only when the wheel reports a new selection, so confirming without
     * scrolling reports the first role.
     */
    private int selectedIndex = 0;
    private OnRoleSelectedListener listener;

    public SwitchRoleDialog(@NonNull Activity context, List<UserRole> userRoles) {
        super(context, R.style.ActionSheetDialogStyle);
        this.activity = context;
        this.userRoles = userRoles;
    }

    private void initWheelView() {
        wheelView.setGravity(Gravity.CENTER);
        wheelView.setCyclic(false);
        // Styling: wide line spacing, seven visible rows, text size 18, and center-text and
        // divider colors from resources.
        wheelView.setLineSpacingMultiplier(3.0F);
        wheelView.setTextXOffset(10);
        wheelView.setItemsVisibleCount(7);
        wheelView.setTypeface(Typeface.DEFAULT);
        wheelView.setTextSize(18.0F);
        wheelView.setTextColorCenter(activity.getResources().getColor(R.color.color_text_333333));
        wheelView.setDividerColor(activity.getResources().getColor(R.color.color_divider_e6e8ed));
    }

    @Override
    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // Closes on every click before the confirm branch runs. setOnRoleSelectedListener must be
        // called before confirm is tapped, because the listener is called without a null check.
        dismiss();

        switch (v.getId()) {
            case R.id.tvRoleConfirm:
                listener.onSelected(selectedIndex);
                break;
            default: break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_switch_role, null);
        setContentView(view);
        view.findViewById(R.id.tvCancelDialog).setOnClickListener(this);
        view.findViewById(R.id.tvRoleConfirm).setOnClickListener(this);
        wheelView = view.findViewById(R.id.role_wheel_view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initWheelView();
        setupWheel(userRoles);

    }

    private void setupWheel(List<UserRole> userRoles) {

        // Cleared first so a repeated call does not append duplicate names.
        roleNames.clear();
        for (UserRole role : userRoles) {
            roleNames.add(role.getName());
        }
        adapter = new ArrayWheelAdapter<>(roleNames);

        wheelView.setAdapter(adapter);
        // Keeps selectedIndex in step with the wheel.
        wheelView.setOnItemSelectedListener(index -> selectedIndex = index);

    }

    public void setOnRoleSelectedListener(OnRoleSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnRoleSelectedListener {
        void onSelected(int index);
    }

}
