/*
 * Edits the date, time, alert type and repeat type of one DailyTaskModel. The constructor seeds
 * working fields from the task. The month calendar, a time picker and two RemindRepeatDialog
 * pickers then update those fields and their labels through the callbacks this dialog implements.
 * Pressing complete writes the fields back into the same task object, notifies the optional save
 * listener and closes. Cancel closes without touching the task.
 */
package com.teldadex.zhihui.schedule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.view.WeekBar;
import com.teldadex.zhihui.schedule.model.DailyTaskModel;
import com.ixtero.laiya.R;

import org.joda.time.LocalDate;

public class TaskTimeDialog extends Dialog implements RemindRepeatDialog.OptionListener,  TimePickerDialog.OnTimeSelectedListener {

    private TextView monthTitle;
    private TextView clearDateView;
    private WeekBar weekBar;
    private MonthCalendar monthCalendar;
    private ImageView prevMonthButton;
    private ImageView nextMonthButton;

    private RelativeLayout timeLayout;
    private RelativeLayout remindLayout;
    private RelativeLayout repeatLayout;

    private TextView timeValue;
    private TextView remindValue;
    private TextView repeatValue;

    private TextView cancelButton;
    private TextView completeButton;

    private DailyTaskModel task;   //当前日程对象
    /**
     * Assigned to the week bar in bindViews, with the week starting on Sunday.
     */
    public String[] weekdayNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private LocalDate selectedDate = LocalDate.now();
    private int selectedHour = 9;
    private int selectedMinute = 0;

    /**
     * A stored alert or repetition type is a direct index into these arrays. RemindRepeatDialog
     * lists the same arrays, so a picked position maps straight to a type.
     */
    public static String[] remindOptions = new String[]{"无", "准时", "提前5分钟", "提前30分钟", "提前1小时", "提前1天", "提前1周"};
    public static String[] repeatOptions = new String[]{"永不", "每小时", "每天", "每周工作日", "每月", "每年"};

    /**
     * Both types must stay inside their array's bounds, because bindViews, the clear action and
     * onOptionPicked index the arrays with them.
     */
    private int alertType;
    private int repeatType;
    /**
     * Stays null until the time row is first tapped, and is set back to null by the clear action.
     */
    private TimePickerDialog timePicker;
    private TaskSaveListener taskSaveListener;

    public TaskTimeDialog(@NonNull Context context, DailyTaskModel task) {
        super(context, R.style.dialog_default_style);
        this.task = task;
        this.alertType = task.getAlertTimeType();
        this.repeatType = task.getRepetitionType();

        // Splits on a space, then on colons. For example, a second part "14:05:00" gives hour 14
        // and minute 5. Any exception, such as a null time, a missing part or a non-numeric field,
        // is swallowed. Fields assigned before the failure keep their parsed values and the rest
        // keep their defaults, so a date with no time part yields that date at 09:00.
        try {
            String todoTime = task.getTodoTime();
            String[] timeStrings = todoTime.split(" ");
            this.selectedDate = LocalDate.parse(timeStrings[0]);

            String timeString = timeStrings[1];
            String[] split = timeString.split(":");
            this.selectedHour = Integer.parseInt(split[0]);
            this.selectedMinute = Integer.parseInt(split[1]);
        } catch (Exception e) {
        }
    }

    /**
     * Must run after setContentView. Labels are filled from the alert and repeat types seeded by
     * the constructor.
     */
    private void bindViews() {
        monthTitle = (TextView) findViewById(R.id.tvMonth);
        clearDateView = (TextView) findViewById(R.id.clearDate);
        weekBar = (WeekBar) findViewById(R.id.weekBar);
        weekBar.days = this.weekdayNames;
        monthCalendar = (MonthCalendar) findViewById(R.id.monthCalendar);
        prevMonthButton = (ImageView) findViewById(R.id.lastMonth);
        nextMonthButton = (ImageView) findViewById(R.id.nextMonth);

        timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
        remindLayout = (RelativeLayout) findViewById(R.id.remindLayout);
        repeatLayout = (RelativeLayout) findViewById(R.id.repeatLayout);

        timeValue = (TextView) findViewById(R.id.timeValue);
        remindValue = (TextView) findViewById(R.id.remindValue);
        repeatValue = (TextView) findViewById(R.id.repeatValue);

        cancelButton = (TextView) findViewById(R.id.buttonCancel);
        completeButton = (TextView) findViewById(R.id.buttonComplete);

        // The task's alert type must be 0 to 6 and its repetition type 0 to 5 here, since they
        // index the arrays directly.
        remindValue.setText(remindOptions[alertType]);
        repeatValue.setText(repeatOptions[repeatType]);

        //初始化日程时间
        updateTimeText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the calendar is styled and listeners are attached. The delayed
        // jump to the task date comes last.
        setContentView(R.layout.dialog_calendar);
        bindViews();
        configureCalendar();
        bindListeners();
        loadCalendarDelayed();
    }

    private void configureCalendar() {
        monthCalendar.setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED);
        monthCalendar.getAttrs().showHolidayWorkday = false;
        monthCalendar.getAttrs().showLunar = false;
        monthCalendar.getAttrs().solarTextSize = SizeUtils.sp2px(14.0F);
        monthCalendar.getAttrs().solarTextBold = true;
        monthCalendar.getAttrs().todayUnCheckedSolarTextColor = getContext().getResources()
                .getColor(R.color.main_color_4876F9);
        monthCalendar.getAttrs().defaultUnCheckedSolarTextColor = getContext().getResources()
                .getColor(R.color.color_gray_666666);
        monthCalendar.getAttrs().defaultCheckedSolarTextColor = getContext().getResources().getColor(R.color.white);

        // Today and any other checked date use the same checked background.
        monthCalendar.getAttrs().todayCheckedBackground = R.drawable.n_bg_checked_today;
        monthCalendar.getAttrs().defaultCheckedBackground = R.drawable.n_bg_checked_today;
    }

    private void updateTimeText() {
        // Zero-pads each part, so hour 9 and minute 5 display as "09:05".
        String hour = selectedHour < 10 ? "0" + selectedHour : selectedHour + "";
        String minute = selectedMinute < 10 ? "0" + selectedMinute : selectedMinute + "";
        timeValue.setText(hour + ":" + minute);
    }

    public void setOnTaskSaveListener(TaskSaveListener listener) {
        this.taskSaveListener = listener;
    }

    private void bindListeners() {
        // Clear resets time, alert and repeat to their defaults and drops the picker so it next
        // opens at 09:00. selectedDate changes only if the calendar's change callback reports a
        // date after toToday.
        clearDateView.setOnClickListener(view -> {
            monthCalendar.toToday();
            selectedHour = 9;
            selectedMinute = 0;
            timePicker = null;
            timeValue.setText("09:00");
            alertType = 0;
            repeatType = 0;
            remindValue.setText(remindOptions[alertType]);
            repeatValue.setText(repeatOptions[repeatType]);
        });

        prevMonthButton.setOnClickListener(view -> monthCalendar.toLastPager());

        nextMonthButton.setOnClickListener(v -> monthCalendar.toNextPager());

        timeLayout.setOnClickListener(view -> {
            // The picker is created with the time current at first open (and again after a clear),
            // and reused afterwards.
            if (timePicker == null) {
                timePicker = new TimePickerDialog(getContext(), selectedHour, selectedMinute);
                timePicker.setListener(this);
            }
            timePicker.show();
        });

        remindLayout.setOnClickListener(view -> showOptionPicker(0));

        repeatLayout.setOnClickListener(view -> showOptionPicker(1));

        cancelButton.setOnClickListener(view -> dismiss());

        completeButton.setOnClickListener(view -> {
            // Built from selectedDate's ISO text, the time label and ":00". For example, label
            // "09:05" ends the value with "09:05:00", matching the layout the constructor parses.
            // The label is used here because every time change updates it together with the hour
            // and minute fields.
            task.setTodoTime(selectedDate + " " + timeValue.getText().toString() + ":00");
            task.setAlertTimeType(alertType);
            task.setRepetitionType(repeatType);

            if (taskSaveListener != null) {
                taskSaveListener.onTaskSaved(task);
            }
            dismiss();
        });

        // The title follows the displayed month page. selectedDate changes only when a non-null
        // date is reported, so paging without picking keeps the previous date.
        monthCalendar.setOnCalendarChangedListener(
                (BaseCalendar baseCalendar,
                 int year,
                 int month,
                 LocalDate localDate,
                 DateChangeBehavior dateChangeBehavior) -> {
                    monthTitle.setText(year + "年 " + month + "月");
                    if (localDate != null) {
                        selectedDate = localDate;
                    }
                });
    }

    /**
     * Waits 300 ms off the main thread, then passes selectedDate as "yyyy-MM-dd" text to the
     * calendar through ThreadUtils.runOnUiThread. Errors are only logged.
     */
    private void loadCalendarDelayed() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(300);
                    // jumpDate is posted to the UI thread because the calendar view is touched
                    // from this worker thread's callback.
                    ThreadUtils.runOnUiThread(
                            () -> monthCalendar.jumpDate(selectedDate.toString())
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onTimeSelected(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
        updateTimeText();
        timePicker.dismiss();
    }

    /**
     * A new picker is built on each tap, seeded with the current index so that row shows as
     * checked. Option type 0 is remind and any other value is repeat.
     */
    private void showOptionPicker(int optionType) {
        RemindRepeatDialog optionDialog;
        if (optionType == 0) {
            optionDialog = new RemindRepeatDialog(getContext(),
                    optionType,
                    alertType);
        } else {
            optionDialog = new RemindRepeatDialog(getContext(),
                    optionType,
                    repeatType);
        }
        optionDialog.setOnOptionListener(this);
        optionDialog.show();
    }

    @Override
    public void onOptionPicked(int optionType, int selectedIndex) {
        if (optionType == 0) {
            alertType = selectedIndex;
            remindValue.setText(remindOptions[alertType]);
        } else {
            repeatType = selectedIndex;
            repeatValue.setText(repeatOptions[repeatType]);
        }
    }

    /**
     * Receives the same task object given to the constructor, already updated with the edited
     * values.
     */
    public interface TaskSaveListener {
        void onTaskSaved(DailyTaskModel task);
    }

}
