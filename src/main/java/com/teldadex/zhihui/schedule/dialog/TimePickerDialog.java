/*
 * Lets the user pick an hour from 0 to 23 and a minute from 0 to 59 on two wheel views, and hands
 * the chosen positions to a listener. The three-argument constructor seeds the starting selection.
 * onCreate then builds the labels, selects the stored values and binds the buttons. The wheel
 * callbacks keep selectedHour and selectedMinute current, and Complete passes them on. Label i
 * sits at position i, so a wheel position equals the hour or minute value.
 */
package com.teldadex.zhihui.schedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

public class TimePickerDialog extends Dialog {

    private CycleWheelView hourWheel, minuteWheel;

    public interface OnTimeSelectedListener {
        void onTimeSelected(int poH, int poM);
    }

    private OnTimeSelectedListener listener;

    /**
     * These hold wheel positions, which equal the time values; both start at 0 unless the
     * three-argument constructor sets them.
     */
    private int selectedHour = 0;
    private int selectedMinute = 0;

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    protected TimePickerDialog(@NonNull Context context) {
        super(context, R.style.dialog_default_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_picker);
        findWheelViews();
        initHourWheel();
        initMinuteWheel();

        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.clearTime).setOnClickListener(view -> {
            // Clear moves both wheels to position 0, that is 0时 0分.
            hourWheel.setSelection(0);
            minuteWheel.setSelection(0);
        });

        hourWheel.setOnWheelItemSelectedListener((position, label) -> selectedHour = position);

        minuteWheel.setOnWheelItemSelectedListener((position, label) -> selectedMinute = position);

        findViewById(R.id.buttonCancel).setOnClickListener(view -> dismiss());

        // Complete calls the listener without a null check and does not dismiss the dialog, so
        // setListener must be called before it is tapped.
        findViewById(R.id.buttonComplete).setOnClickListener(view -> listener.onTimeSelected(selectedHour, selectedMinute));
    }

    private void findWheelViews() {
        hourWheel = findViewById(R.id.hourWheelView);

        minuteWheel = findViewById(R.id.minuteWheelView);
    }

    private void initHourWheel() {
        List<String> hourLabels = new ArrayList<>();
        // This builds 24 labels; for example position 9 shows "9时".
        for (int i = 0; i < 24; i++) {
            hourLabels.add(i + "时");
        }
        hourWheel.setLabels(hourLabels);
        // The wheel starts on the stored hour, which is only set by the constructor, before
        // onCreate runs.
        hourWheel.setSelection(selectedHour);
        hourWheel.setLabelColor(getContext().getResources().getColor(R.color.color_text_333333));
        // Normal and selected labels use the same color, so the selection shows only by its place
        // on the wheel.
        hourWheel.setLabelSelectColor(getContext().getResources().getColor(R.color.color_text_333333));
    }


    private void initMinuteWheel() {
        minuteWheel = findViewById(R.id.minuteWheelView);
        List<String> minuteLabels = new ArrayList<>();
        // This builds 60 labels; for example position 30 shows "30分".
        for (int i = 0; i < 60; i++) {
            minuteLabels.add(i + "分");
        }
        minuteWheel.setLabels(minuteLabels);
        minuteWheel.setSelection(selectedMinute);
        minuteWheel.setLabelColor(getContext().getResources().getColor(R.color.color_text_333333));
        minuteWheel.setLabelSelectColor(getContext().getResources().getColor(R.color.color_text_333333));
    }

    /**
     * The values must be set before show() triggers onCreate. For example (ctx, 8, 30) opens on 8时
     * 30分, and if the wheels are left untouched Complete reports (8, 30).
     */
    protected TimePickerDialog(@NonNull Context context, int selectedHour, int selectedMinute) {
        this(context);
        this.selectedHour = selectedHour;
        this.selectedMinute = selectedMinute;
    }
}
