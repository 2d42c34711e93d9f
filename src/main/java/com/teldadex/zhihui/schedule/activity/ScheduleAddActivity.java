/*
 * Lets the user write a new schedule task, pick a priority flag and a time, and post it to the
 * server. One DailyTaskModel is created in the constructor and handed to TaskTimeDialog.
 * onTaskSaved only refreshes the time text and the repeat icon and copies nothing into the task,
 * so any time fields that reach the request are the ones already on that shared object. saveTask
 * adds the trimmed content, the chosen level and status 0, serializes the whole model with Gson
 * and enqueues it. On success the server's returned task goes back to the caller under
 * "schedule_data" with RESULT_OK.
 */
package com.teldadex.zhihui.schedule.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.Gson;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.schedule.dialog.TaskTimeDialog;
import com.teldadex.zhihui.schedule.model.DailyTaskModel;
import com.teldadex.zhihui.utils.SimpleTextWatcher;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 添加日程任务Activity
 */
public class ScheduleAddActivity extends Activity implements View.OnClickListener, TaskTimeDialog.TaskSaveListener {

    private RelativeLayout scheduleBar;
    private EditText contentEdit;
    private TextView timeText;
    private LinearLayout flagLayout;
    private LinearLayout flagOneLayout;
    private LinearLayout flagTwoLayout;
    private LinearLayout flagThreeLayout;
    private LinearLayout flagFourLayout;
    private ImageView repeatIcon;
    private ImageView tagFlagIcon;
    private ImageView saveButton;

    /**
     * Mirrors whether flagLayout is shown. The ivTagFlag click flips it, and resetFlagPanel sets
     * it back to false so the next tap opens the panel again.
     */
    private boolean flagVisible = false;
    /**
     * The flag rows map in reverse order: llFlagOne sets 3, llFlagTwo 2, llFlagThree 1 and
     * llFlagFour 0.
     */
    private int level = 0; //默认优先级别为0
    private DailyTaskModel task;
    private TaskTimeDialog scheduleDialog;
    /**
     * Bound to the main looper so the delayed focus runnable from onResume touches views on the UI
     * thread. onPause clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The model exists before onCreate, so both the time dialog and saveTask always receive an
     * instance.
     */
    public ScheduleAddActivity() {
        task = new DailyTaskModel();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        scheduleBar = findViewById(R.id.rlScheduleBar);
        // Adds a top margin equal to the status bar height, so the bar sits below the status bar
        // colored in onCreate.
        BarUtils.addMarginTopEqualStatusBarHeight(scheduleBar);
        scheduleBar.findViewById(R.id.tvCancelAdd).setOnClickListener(this);
        contentEdit = findViewById(R.id.etScheduleContent);
        timeText = findViewById(R.id.tvSelectTime);
        repeatIcon = findViewById(R.id.repeatIcon);
        tagFlagIcon = findViewById(R.id.ivTagFlag);
        flagLayout = findViewById(R.id.llChooseFlag);
        flagOneLayout = flagLayout.findViewById(R.id.llFlagOne);
        flagTwoLayout = flagLayout.findViewById(R.id.llFlagTwo);
        flagThreeLayout = flagLayout.findViewById(R.id.llFlagThree);
        flagFourLayout = flagLayout.findViewById(R.id.llFlagFour);
        saveButton = findViewById(R.id.saveDaylyTask);
        tagFlagIcon.setOnClickListener(this);
        flagOneLayout.setOnClickListener(this);
        flagTwoLayout.setOnClickListener(this);
        flagThreeLayout.setOnClickListener(this);
        flagFourLayout.setOnClickListener(this);
        findViewById(R.id.ivAddCalendar).setOnClickListener(this);
        findViewById(R.id.rlContentLayout).setOnClickListener(this);
        findViewById(R.id.rlScheduleLayout).setOnClickListener(this);
        findViewById(R.id.saveDaylyTask).setOnClickListener(this);
        // Keeps the save button disabled and showing the normal icon while the field is empty.
        // Whitespace-only text counts as non-empty here, so saveTask checks again after trimming.
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                boolean isEmpty = TextUtils.isEmpty(s);

                saveButton.setEnabled(!isEmpty);
                saveButton.setImageResource(isEmpty ? R.drawable.ic_schedule_send_normal : R.drawable.ic_schedule_send_sel);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancelAdd:
                onBackPressed();
                break;
            case R.id.ivTagFlag:
                // Each tap on the tag icon alternates the flag panel between VISIBLE and GONE.
                flagVisible = !flagVisible;
                flagLayout.setVisibility(flagVisible ? View.VISIBLE : View.GONE);
                break;
            case R.id.llFlagOne:
                level = 3;
                resetFlagPanel(R.drawable.ic_schedule_flag_one);
                break;
            case R.id.llFlagTwo:
                level = 2;
                resetFlagPanel(R.drawable.ic_schedule_flag_two);
                break;
            case R.id.llFlagThree:
                level = 1;
                resetFlagPanel(R.drawable.ic_schedule_flag_three);
                break;
            case R.id.llFlagFour:
                level = 0;
                resetFlagPanel(R.drawable.ic_schedule_flag_four);
                break;
            case R.id.ivAddCalendar:
                // The dialog is built once and reused, so every later open shows the same dialog
                // bound to the same task. Touching outside does not close it.
                if (scheduleDialog == null) {
                    scheduleDialog = new TaskTimeDialog(this, task);
                    scheduleDialog.setCanceledOnTouchOutside(false);
                    scheduleDialog.setOnTaskSaveListener(this);
                }
                scheduleDialog.show();
                break;
            case R.id.rlScheduleLayout:
                // Tapping the background area hides the bar first, then leaves the screen the same
                // way as the cancel button.
                scheduleBar.setVisibility(View.GONE);
                onBackPressed();
                break;
            case R.id.saveDaylyTask:
                saveTask();
                break;
            default:
                break;
        }
    }

    private void saveTask() {
        if (task == null) {
            return;
        }
        // The content is trimmed before the check, so "   " becomes empty and triggers the toast
        // instead of a request.
        task.setContent(contentEdit.getText().toString().trim());
        if (StringUtils.isEmpty(task.getContent())) {
            GlobalToastUtils.showNormalShort("日程内容不能为空");
            return;
        }
        //优先级设置
        task.setLevel(level);
        // New tasks are always sent as not finished; the detail screen treats status 1 as
        // finished.
        task.setStatus(0);

        // Shown before the request is enqueued; both callbacks dismiss it.
        LoadingDialogManager.show(this, "");
        // The whole model is serialized, so anything the time dialog wrote into task is sent along
        // with content, level and status.
        String json = new Gson().toJson(task);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        ApiServices.getRetrofitService()
                .saveDaylyTask(body)
                .enqueue(new Callback<BaseResponse<DailyTaskModel>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<DailyTaskModel>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<DailyTaskModel>> call, Response<BaseResponse<DailyTaskModel>> response) {
                        LoadingDialogManager.dismiss();
                        BaseResponse<DailyTaskModel> body = response.body();
                        // Success needs a body, code 200 and a non-null result. For example, code
                        // 200 with a null result falls into the last branch and shows the server
                        // message.
                        if (body != null && body.code == 200 && body.result != null) {
                            Intent intent = new Intent();
                            // The caller reads the server's copy of the saved task under
                            // "schedule_data", not the local model.
                            intent.putExtra("schedule_data", body.result);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else if (body == null) {
                            GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                        } else {
                            GlobalToastUtils.showNormalShort(body.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar to white before the layout is inflated.
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.activity_schedule_add);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending post, so the delayed keyboard runnable cannot fire
        // after the screen has left the foreground.
        handler.removeCallbacksAndMessages(null);
        toggleKeyboard(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 120 ms delay runs focus and keyboard display after onResume returns, when the window
        // can take focus.
        handler.postDelayed(() -> {
            contentEdit.requestFocus();
            contentEdit.setFocusable(true);
            toggleKeyboard(true);
        }, 120);
    }

    /**
     * Closes the flag panel and shows the chosen flag drawable on the tag icon.
     */
    private void resetFlagPanel(int imgRes) {
        flagVisible = false;
        flagLayout.setVisibility(View.GONE);
        tagFlagIcon.setImageResource(imgRes);
    }

    @Override
    public void onTaskSaved(DailyTaskModel mTask) {
        if (mTask == null) {
            return;
        }
        timeText.setText(mTask.getTodoTime());
        // A repetitionType of 0 hides the repeat icon; any positive value shows it.
        repeatIcon.setVisibility(mTask.getRepetitionType() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 输入法键盘
     */
    private void toggleKeyboard(boolean show) {
        // Shows or hides the soft keyboard depending on `show`.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // With no focused view there is nothing to pass to showSoftInput, so the keyboard is
            // forced on through toggleSoftInput instead.
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
