/*
 * Loads one schedule task by the uri passed in the intent, shows its priority, completion, time
 * and repeat settings, and lets the user edit and post them back. initView reads "schedule_uri"
 * and "click_position", finishing at once if the uri is empty, then loadTask fetches the task. On
 * success the result becomes the task field and bindTask renders it; on failure the detail layout
 * is hidden and the status view shows a load failure with confirm disabled. The flag dialog, the
 * completion toggle and TaskTimeDialog each write into task and set fieldsChanged, which the text
 * watcher combines with a content comparison to enable confirm. updateTask posts a hand-built JSON
 * subset of the task and, on code 200, returns the edited task and the click position with
 * RESULT_OK.
 */
package com.teldadex.zhihui.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.media.DateUtils;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.schedule.dialog.FlagPickerDialog;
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
 * 日程详情
 */
@Route(path = "/app/ScheduleDetailActivity")
public class ScheduleDetailActivity extends UI implements View.OnClickListener, FlagPickerDialog.OnFlagSelectedListener, TaskTimeDialog.TaskSaveListener {

    private RelativeLayout detailLayout;
    private MultipleStatusView emptyView;
    private ImageView selectIcon;
    private ImageView flagIcon;
    private ImageView timeIcon;
    private ImageView refreshIcon;
    private TextView timeText;
    private TextView dailyText;
    private EditText contentEdit;
    private TextView confirmText;
    private LinearLayout refreshLayout;

    /**
     * Defaults to -1 when the extra is absent. It is returned unchanged so the caller can find the
     * row that was tapped.
     */
    private int clickPosition;
    private String scheduleUri;
    /**
     * Written only in bindTask, where it picks the two icons. Later edits go into task.setLevel,
     * not into this field.
     */
    private int level;
    private FlagPickerDialog flagDialog;
    private TaskTimeDialog timeDialog;
    private DailyTaskModel task;
    /**
     * Set to true by a flag, status or time change and never reset. Once set, confirm stays
     * enabled whatever the text is.
     */
    private boolean fieldsChanged;

    private void loadTask() {
        LoadingDialogManager.show(this, "");
        // The fetch is asynchronous; Retrofit delivers these callbacks on the Android main thread,
        // so they can update views directly.
        ApiServices.getRetrofitService().getByIdDailyTask(scheduleUri).enqueue(new Callback<BaseResponse<DailyTaskModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<DailyTaskModel>> call, Throwable t) {
                // "#664876f9" is the enabled blue "#4876f9" with alpha 0x66, so the disabled
                // confirm text appears faded.
                confirmText.setEnabled(false);
                confirmText.setTextColor(Color.parseColor("#664876f9"));
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                detailLayout.setVisibility(View.GONE);
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }

            @Override
            public void onResponse(Call<BaseResponse<DailyTaskModel>> call, Response<BaseResponse<DailyTaskModel>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<DailyTaskModel> body = response.body();
                // Unlike the add screen, success here only needs a body and a result; the response
                // code is not checked.
                if (body != null && body.getResult() != null) {
                    emptyView.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.VISIBLE);

                    // bindTask calls contentEdit.setText, which fires the watcher. Because task
                    // already holds the loaded content, the texts match and fieldsChanged is
                    // false, so confirm starts disabled and faded.
                    task = body.result;
                    bindTask();
                    return;
                }
                if (confirmText != null) {
                    confirmText.setEnabled(false);
                    confirmText.setTextColor(Color.parseColor("#664876f9"));
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                    detailLayout.setVisibility(View.GONE);
                }
                GlobalToastUtils.showNormalShort(R.string.abnormal_data);
            }
        });
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);

        // Extras written by startForResult.
        scheduleUri = getIntent().getStringExtra("schedule_uri");
        clickPosition = getIntent().getIntExtra("click_position", -1);
        // An empty or missing uri ends the screen here; the return skips the view lookups and the
        // fetch.
        if (TextUtils.isEmpty(scheduleUri)) {
            GlobalToastUtils.showNormalShort("参数错误");
            finish();
            return;
        }

        detailLayout = findViewById(R.id.rlDetailLayout);
        emptyView = findViewById(R.id.msvEmptyView);
        // The status view shows loading until loadTask resolves and either hides it or switches it
        // to LOAD_FAIL.
        emptyView.setStatus(MultipleStatusEnum.LOADING_DATA);
        selectIcon = findViewById(R.id.ivScheduleSelect);
        flagIcon = findViewById(R.id.ivScheduleFlag);
        timeIcon = findViewById(R.id.ivDetailTime);
        timeText = findViewById(R.id.tvDetailTime);
        refreshIcon = findViewById(R.id.ivDetailRefresh);
        dailyText = findViewById(R.id.tvDetailDaily);
        contentEdit = findViewById(R.id.etScheduleDetail);
        confirmText = findViewById(R.id.tvChangeConfirm);
        refreshLayout = findViewById(R.id.llRefreshLayout);
        confirmText.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
        flagIcon.setOnClickListener(this);
        findViewById(R.id.llTimeChangeLayout).setOnClickListener(this);

        // The response arrives after initView returns, so the watcher below is already attached
        // when bindTask sets the text.
        loadTask();
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // This compares the untrimmed text with the loaded content. Typing the original
                // text back keeps the confirm button enabled if a flag, status or time change
                // was made.
                boolean b = fieldsChanged || !TextUtils.equals(s.toString(), task.getContent());
                confirmText.setEnabled(b);
                confirmText.setTextColor(Color.parseColor(b ? "#4876f9" : "#664876f9"));
            }
        });
    }

    /**
     * Sends the edited task to the server. It runs only from the confirm button, which is enabled
     * after a text, flag, status or time change.
     */
    private void updateTask() {
        // With no loaded task there is nothing to send, so confirm is disabled again.
        if (task == null) {
            confirmText.setEnabled(false);
            confirmText.setTextColor(Color.parseColor("#664876f9"));
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            GlobalToastUtils.showNormalShort("日程内容不能为空");
            return;
        }
        // The trimmed text is stored on task, so the task handed back to the caller carries the
        // same content that was sent.
        task.setContent(content);

        // Built key by key rather than by serializing the whole model as the add screen does, so
        // only these seven fields reach the server.
        JsonObject object = new JsonObject();
        object.addProperty("alertTimeType", task.getAlertTimeType());
        object.addProperty("content", content);
        object.addProperty("level", task.getLevel());
        object.addProperty("repetitionType", task.getRepetitionType());
        object.addProperty("status", task.getStatus());
        object.addProperty("todoTime", task.getTodoTime());
        object.addProperty("uri", task.getUri());

        String json = object.toString();

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiServices.getRetrofitService().updateDailyTask(body).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // Only a toast; confirm stays enabled, so the user can tap it again to retry.
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> body = response.body();
                if (body == null) {
                    GlobalToastUtils.showNormalShort(R.string.abnormal_data);
                    return;
                }
                String msg;
                // On 200 the caller gets the locally edited task, not anything from the response.
                // finish() returns first, then the success toast is shown.
                if (body.code == 200) {
                    msg = "修改成功";

                    Intent intent = new Intent();
                    intent.putExtra("click_position", clickPosition);
                    intent.putExtra("schedule_data", task);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    msg = body.message;
                }
                GlobalToastUtils.showNormalShort(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Built once and reused; touching outside closes it.
            case R.id.ivScheduleFlag:
                if (flagDialog == null) {
                    flagDialog = new FlagPickerDialog(this);
                    flagDialog.setListener(this);
                    flagDialog.setCanceledOnTouchOutside(true);
                }
                flagDialog.show();
                break;
            // Flips completion: 1 becomes 0 and every other value becomes 1, so a status of 2
            // would become 1. While a task is not finished the icon falls back to its level icon,
            // with values outside 0..3 showing ic_level_four.
            case R.id.ivScheduleSelect: {
                fieldsChanged = true;
                confirmText.setEnabled(true);
                confirmText.setTextColor(Color.parseColor("#4876f9"));
                int picId = R.drawable.ic_level_four;
                switch (task.getLevel()) {
                    case 0:
                        picId = R.drawable.ic_level_four;
                        break;
                    case 1:
                        picId = R.drawable.ic_level_three;
                        break;
                    case 2:
                        picId = R.drawable.ic_level_two;
                        break;
                    case 3:
                        picId = R.drawable.ic_level_one;
                        break;
                }
                int status = task.getStatus();
                status = status == 1 ? 0 : 1;
                task.setStatus(status);
                selectIcon.setImageResource(task.getStatus() == 1 ? R.drawable.ic_schedule_finish : picId);
                break;
            }
            // Built on first open with the task held at that moment and reused afterwards;
            // touching outside does not close it.
            case R.id.llTimeChangeLayout:
                if (timeDialog == null) {
                    timeDialog = new TaskTimeDialog(this, task);
                    timeDialog.setCanceledOnTouchOutside(false);
                    timeDialog.setOnTaskSaveListener(this);
                }
                timeDialog.show();
                break;
            case R.id.tvChangeConfirm:
                updateTask();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);
        initView();
    }

    /**
     * The caller's request code and row position travel with the uri; the position comes back in
     * the result intent.
     */
    public static void startForResult(Activity context, String uri, int requestCode, int clickPosition) {
        Intent intent = new Intent(context, ScheduleDetailActivity.class);
        intent.putExtra("schedule_uri", uri);
        intent.putExtra("click_position", clickPosition);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses request code 210 and sends no position, so clickPosition comes back as -1.
     */
    public static void startForResult(Activity context, String uri) {
        Intent intent = new Intent(context, ScheduleDetailActivity.class);
        intent.putExtra("schedule_uri", uri);
        context.startActivityForResult(intent, 210);
    }

    /**
     * Renders task into the views. Level 3 maps to the "one" drawables and level 0 to the "four"
     * drawables; values outside 0..3 fall back to "four" in both switches.
     */
    private void bindTask() {
        //优先级设置
        this.level = task.getLevel();
        int levelPicId = R.drawable.ic_level_four;
        switch (level) {
            case 0:
                levelPicId = R.drawable.ic_level_four;
                break;
            case 1:
                levelPicId = R.drawable.ic_level_three;
                break;
            case 2:
                levelPicId = R.drawable.ic_level_two;
                break;
            case 3:
                levelPicId = R.drawable.ic_level_one;
                break;
        }
        int levelFlagId = R.drawable.ic_schedule_flag_four;
        switch (level) {
            case 0:
                levelFlagId = R.drawable.ic_schedule_flag_four;
                break;
            case 1:
                levelFlagId = R.drawable.ic_schedule_flag_three;
                break;
            case 2:
                levelFlagId = R.drawable.ic_schedule_flag_two;
                break;
            case 3:
                levelFlagId = R.drawable.ic_schedule_flag_one;
                break;
        }

        flagIcon.setImageResource(levelFlagId);
        // A finished task (status 1) shows the finish icon in place of its level icon.
        selectIcon.setImageResource(task.getStatus() == 1 ? R.drawable.ic_schedule_finish : levelPicId);
        // A positive repetitionType shows the repeat widgets, and a positive alertTimeType shows
        // the time icon.
        refreshIcon.setVisibility(task.getRepetitionType() > 0 ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(task.getRepetitionType() > 0 ? View.VISIBLE : View.GONE);

        dailyText.setVisibility(task.getRepetitionType() > 0 ? View.VISIBLE : View.GONE);
        timeIcon.setVisibility(task.getAlertTimeType() > 0 ? View.VISIBLE : View.GONE);

        int repetitionType = task.getRepetitionType();
        // repetitionType is used directly as an index into repeatOptions; for 0 the text is set
        // but dailyText is hidden.
        String type = TaskTimeDialog.repeatOptions[repetitionType];
        dailyText.setText(type);
        dailyText.setVisibility(repetitionType > 0 ? View.VISIBLE : View.GONE);

        contentEdit.setText(task.getContent());

        // Converts the server format to the display format, dropping seconds and using slashes. An
        // empty result shows the "日期&重复" placeholder in grey; otherwise the time is shown in the
        // main blue.
        String time = DateUtils.convertDateFormat(task.getTodoTime(), "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm");
        timeText.setText(TextUtils.isEmpty(time) ? "日期&重复" : time);
        timeText.setTextColor(TextUtils.isEmpty(time) ? getResources().getColor(R.color.color_grey_999999) : getResources().getColor(R.color.main_color_4876F9));

    }

    @Override
    public void onFlagSelected(View view, int index) {
        flagDialog.dismiss();
        fieldsChanged = true;
        confirmText.setEnabled(true);
        confirmText.setTextColor(Color.parseColor("#4876f9"));
        int status = task.getStatus();
        switch (index) {
            case 0:
                flagIcon.setImageResource(R.drawable.ic_schedule_flag_one);
                task.setLevel(3);
                selectIcon.setImageResource(status == 1 ? R.drawable.ic_schedule_finish : R.drawable.ic_level_one);
                break;
            case 1:
                flagIcon.setImageResource(R.drawable.ic_schedule_flag_two);
                task.setLevel(2);
                selectIcon.setImageResource(status == 1 ? R.drawable.ic_schedule_finish : R.drawable.ic_level_two);
                break;
            case 2:
                flagIcon.setImageResource(R.drawable.ic_schedule_flag_three);
                task.setLevel(1);
                selectIcon.setImageResource(status == 1 ? R.drawable.ic_schedule_finish : R.drawable.ic_level_three);
                break;
            case 3:
                flagIcon.setImageResource(R.drawable.ic_schedule_flag_four);
                task.setLevel(0);
                selectIcon.setImageResource(status == 1 ? R.drawable.ic_schedule_finish : R.drawable.ic_level_four);
                break;
        }
    }

    @Override
    public void onTaskSaved(DailyTaskModel mTask) {
        fieldsChanged = true;
        confirmText.setEnabled(true);
        confirmText.setTextColor(Color.parseColor("#4876f9"));

        task.setTodoTime(mTask.getTodoTime());
        task.setRepetitionType(mTask.getRepetitionType());
        task.setAlertTimeType(mTask.getAlertTimeType());

        int repetitionType = mTask.getRepetitionType();
        // Same lookup and format conversion as bindTask, so the screen looks the same as after a
        // fresh load of these values.
        String type = TaskTimeDialog.repeatOptions[repetitionType];
        String time = DateUtils.convertDateFormat(mTask.getTodoTime(), "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm");
        timeText.setTextColor(TextUtils.isEmpty(time) ? getResources().getColor(R.color.color_grey_999999) : getResources().getColor(R.color.main_color_4876F9));
        timeIcon.setVisibility(mTask.getAlertTimeType() > 0 ? View.VISIBLE : View.GONE);
        timeText.setText(TextUtils.isEmpty(time) ? "日期&重复" : time);
        dailyText.setText(type);
        dailyText.setVisibility(repetitionType > 0 ? View.VISIBLE : View.GONE);
        refreshIcon.setVisibility(repetitionType > 0 ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(repetitionType > 0 ? View.VISIBLE : View.GONE);
    }
}
