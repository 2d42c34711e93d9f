/*
 * Shows a full-width, centered dialog with four flag rows and reports a tap on one of them to a
 * listener as a zero-based flag number. onCreate sets the layout, adjusts the window and registers
 * the dialog itself as the click handler of all four rows, and onClick turns the tapped row id
 * into 0 to 3.
 */
package com.teldadex.zhihui.schedule.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.ixtero.laiya.R;

public class FlagPickerDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    private OnFlagSelectedListener listener;

    public FlagPickerDialog(@NonNull Activity context) {
        super(context, R.style.dialog_default_style);
        this.activity = context;
    }

    public interface OnFlagSelectedListener {
        void onFlagSelected(View v, int flagNumber);
    }

    public void setListener(OnFlagSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing, and the dialog never dismisses itself, so closing
        // it is up to the caller.
        if (listener == null) {
            return;
        }
        // The mapping is llFlagOne to 0, llFlagTwo to 1, llFlagThree to 2 and llFlagFour to 3,
        // whatever the order of the cases.
        switch (v.getId()) {
            case R.id.llFlagFour:
                listener.onFlagSelected(v, 3);
                break;
            case R.id.llFlagOne:
                listener.onFlagSelected(v, 0);
                break;
            case R.id.llFlagThree:
                listener.onFlagSelected(v, 2);
                break;
            case R.id.llFlagTwo:
                listener.onFlagSelected(v, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_schedule_flag_list);
        initWindow();

        findViewById(R.id.llFlagOne).setOnClickListener(this);
        findViewById(R.id.llFlagTwo).setOnClickListener(this);
        findViewById(R.id.llFlagThree).setOnClickListener(this);
        findViewById(R.id.llFlagFour).setOnClickListener(this);
    }

    private void initWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = 0;
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Feeding the edited attributes back through onWindowAttributesChanged applies the
        // centered gravity and MATCH_PARENT width to the dialog window.
        this.onWindowAttributesChanged(params);
    }
}
