/*
 * Shows a task's content in a full-width popup with two actions. Ignore closes it at once.
 * Complete sets the task status to 1, sends the whole task as JSON to updateDailyTask, and closes
 * the popup only when the server answers with code 200. Both closing paths then call
 * onReminderHandled, so the caller hears about the reminder after the popup is gone. Failed
 * requests leave it open and show a toast.
 */
package com.teldadex.zhihui.schedule.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.schedule.model.DailyTaskModel;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReminderPopupWindow extends PopupWindow {

    private Context context;
    private DailyTaskModel task;
    private OnReminderHandledListener listener;
    private TextView contentText;

    /**
     * The listener is called without a null check on both buttons, so it must not be null.
     */
    public ReminderPopupWindow(Context context, DailyTaskModel task, OnReminderHandledListener listener) {
        this.context = context;
        this.task = task;
        this.listener = listener;
        initView();
        // It is neither outside-touchable nor focusable, so taps outside do not close it and it
        // does not take key focus.
        this.setOutsideTouchable(false);
        this.setFocusable(false);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_reminder, null);
        contentText = view.findViewById(R.id.tvContent);
        // The scrolling movement method lets long content scroll inside the TextView when the
        // layout limits its height.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentText.setText(task.getContent());
        view.findViewById(R.id.scheduleIgnore).setOnClickListener(v -> {
            dismiss();
            listener.onReminderHandled();
        });
        view.findViewById(R.id.scheduleComplete).setOnClickListener(v -> {
            markCompleted();
        });
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void markCompleted() {
        // The status is changed on the task object itself before the request, so it stays 1 even
        // if the request fails.
        task.setStatus(1);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(task));
        ApiServices.getRetrofitService().updateDailyTask(body).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // On a network or conversion failure the popup stays open, so Complete can be
                // tapped again.
                GlobalToastUtils.showNormalShort(context.getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> responseObject = response.body();
                // There are three outcomes: a body with code 200 closes the popup and notifies; no
                // body shows the generic abnormal-data text; any other code shows the server's
                // message.
                if (responseObject != null && responseObject.code == 200) {
                    dismiss();
                    listener.onReminderHandled();
                } else if (responseObject == null) {
                    GlobalToastUtils.showNormalShort(context.getString(R.string.abnormal_data));
                } else {
                    GlobalToastUtils.showNormalShort(responseObject.getMessage());
                }
            }
        });
    }

    public interface OnReminderHandledListener {
        void onReminderHandled();
    }
}
