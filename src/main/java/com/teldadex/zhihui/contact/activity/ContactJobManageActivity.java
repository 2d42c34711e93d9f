/*
 * Lets the user list, add, rename and delete job positions, each through a Retrofit call whose
 * callback updates the shared adapter on the main thread. The list is fetched once on creation.
 * The add, edit and delete dialogs each collect input and then hand off to addJob, updateJob or
 * deleteJob. Those methods send the request and, on a code 200 reply, change the adapter's data
 * and redraw the affected rows. A blocking loading dialog covers the list load, add and delete
 * requests, but not renames. The add button is shown only when the "job_add" permission is held,
 * and a failed list load hides it again.
 */
package com.teldadex.zhihui.contact.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.InputDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.adapter.JobManageAdapter;
import com.teldadex.zhihui.contact.model.JobMangeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactJobManageActivity extends UI implements JobManageAdapter.OnJobActionListener, View.OnClickListener {
    private Button addButton;
    private JobManageAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The dialogs are kept in fields so that a repeated tap can find one already showing and
     * return, and so that callbacks can reach them after they close.
     */
    private InputDialog addDialog;
    private InputDialog editDialog;
    private CommonDialog deleteDialog;
    /**
     * Inflated once and shown by the adapter whenever its data is empty; showEmptyMessage writes
     * its text.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_job_manage);
        initView();
        // Must run after initView, because the callback writes to the adapter and the empty view
        // that initView creates.
        loadJobList();
    }

    private void initView() {
        ActionBarConfig barConfig = new ActionBarConfig();
        barConfig.title = " ";
        setToolBar(R.id.toolbar, barConfig);
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_no_date_default, null);
        addButton = findViewById(R.id.btnAddNewJob);
        addButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.rvJobManage);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new JobManageAdapter(recyclerView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setOnJobActionListener(this);
        // The button is visible only with the "job_add" permission; a failed list load later hides
        // it regardless.
        boolean hasPower = PermissionManager.getInstance().hasPermission("job_add");
        addButton.setVisibility(hasPower ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddNewJob) {
            // A second tap while the add dialog is open does nothing, so two dialogs never stack.
            if (addDialog != null && addDialog.isShowing()) {
                return;
            }
            addDialog = new InputDialog(this);
            addDialog.setTitleText("新增岗位");
            addDialog.setHint("请输入岗位名称");
            // Input is capped at 12 characters.
            addDialog.setMaxLength(12, false);
            addDialog.setInputType(InputType.TYPE_CLASS_TEXT);
            addDialog.setNegativeButton(R.string.cancel, view -> {
                addDialog.dismiss();
            });
            addDialog.setPositiveButton(R.string.ok, view -> {
                String value = addDialog.getInputText();
                // Empty input keeps the dialog open and only shows a toast, so no request is sent.
                if (TextUtils.isEmpty(value)) {
                    GlobalToastUtils.showNormalShort("请输入岗位名称");
                    return;
                }
                addDialog.dismiss();
                addJob(value);
            });
            addDialog.setCanceledOnTouchOutside(false);
            addDialog.show();
        }
    }

    /**
     * 新增岗位
     *
     * @param jobName 岗位名称
     */
    private void addJob(String jobName) {
        // Dismissed in onFailure or at the end of onResponse, so it closes on every path.
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService()
                .addNewDuty(jobName)
                .enqueue(new Callback<BaseResponse<String>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showErrorShort("新增失败");
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                        BaseResponse<String> body = response.body();
                        // A missing body, for example from an unsuccessful HTTP status, shows no
                        // toast and only closes the loading dialog.
                        if (body != null) {
                            String result = body.result;
                            // Success needs both code 200 and a non-empty result; the result
                            // becomes the new job's uri, which later edit and delete requests use
                            // to address it.
                            if (!TextUtils.isEmpty(result) && body.getCode() == 200) {
                                GlobalToastUtils.showSuccessShort("新增岗位成功");
                                JobMangeModel model = new JobMangeModel();
                                model.setUri(result);
                                model.setName(jobName);
                                adapter.addData(model);
                                // The new job is appended, so it is the last row: with 4 rows
                                // after adding, index 3 is redrawn and scrolled to.
                                int itemPos = adapter.getItemCount() - 1;
                                adapter.notifyItemChanged(itemPos);
                                recyclerView.scrollToPosition(itemPos);
                            } else if (body.getCode() == 500 || TextUtils.equals("0", result)) {
                                if (null != addDialog) {
                                    addDialog.setInputText("");
                                }
                                GlobalToastUtils.showErrorShort("该岗位已经存在");
                            } else {
                                GlobalToastUtils.showErrorShort("新增失败");
                            }

                        }
                        LoadingDialogManager.dismiss();
                    }
                });


    }

    @Override
    public void onEdit(JobMangeModel model, View view, final int position) {
        // Same guard as for the add dialog: only one edit dialog at a time.
        if (editDialog != null && editDialog.isShowing()) {
            return;
        }
        editDialog = new InputDialog(this);
        editDialog.setTitleText("修改岗位");
        // The dialog opens prefilled with the job's current name.
        editDialog.setInputText(model.getName());
        editDialog.setHint("请输入岗位名称");
        editDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        editDialog.setMaxLength(12, false);
        editDialog.setNegativeButton(R.string.cancel, v -> editDialog.dismiss());
        editDialog.setPositiveButton(R.string.save, v -> {
            String jobName = editDialog.getInputText();
            if (TextUtils.isEmpty(jobName)) {
                GlobalToastUtils.showNormalShort("请输入岗位名称");
                return;
            }
            editDialog.dismiss();
            // The model captured when this dialog opened is renamed, and its current row is
            // redrawn.
            updateJob(model, position, jobName);
        });
        editDialog.setCanceledOnTouchOutside(false);
        editDialog.show();
    }

    @Override
    public void onDelete(JobMangeModel model, View view, int position) {
        // A new confirm dialog is built on each delete tap, and the model and position are
        // captured for the confirm button.
        deleteDialog = new CommonDialog(this);
        deleteDialog.setMessage(String.format("确定要删除 <%s> 岗位吗?", model.getName()));
        deleteDialog.setNegativeButton("取消", v -> deleteDialog.dismiss());
        deleteDialog.setPositiveButton("确定", v -> {
            deleteDialog.dismiss();
            deleteJob(model, position);
        });
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    /**
     * The row to redraw is found with indexOf on the adapter data at reply time, not from the
     * position argument. No loading dialog is shown while the request runs.
     */
    public void updateJob(JobMangeModel model, final int position, final String name) {
        ApiServices.getRetrofitService()
                .updateJobDuty(model.getUri(), name)
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        GlobalToastUtils.showErrorShort("岗位修改失败");
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        BaseResponse<Object> body = response.body();
                        if (null != body && body.code == 200) {
                            GlobalToastUtils.showSuccessShort("岗位修改成功");
                            // The local name changes only after the server accepts it. A negative
                            // index means the job has left the list, and then no row is redrawn.
                            model.setName(name);
                            int currentPos = adapter.getData().indexOf(model);
                            if (currentPos >= 0) {
                                adapter.notifyItemChanged(currentPos);
                            }
                        } else {
                            GlobalToastUtils.showErrorShort("岗位修改失败");
                        }
                    }
                });
    }

    private void deleteJob(JobMangeModel model, final int position) {
        // The loading dialog is dismissed in both the failure and the response branch below.
        LoadingDialogManager.show(this, "删除岗位中...");
        ApiServices.getRetrofitService()
                .deleteJobDuty(model.getUri())
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        GlobalToastUtils.showErrorShort("删除失败");
                        LoadingDialogManager.dismiss();
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        BaseResponse<Object> body = response.body();
                        if (null != body && body.code == 200) {
                            GlobalToastUtils.showNormalShort("岗位删除成功");
                            // The deleted job's row is found again, since the list may have changed
                            // since the delete dialog opened, and then the whole list is redrawn.
                            int row = adapter.getData().indexOf(model);
                            if (row >= 0) {
                                adapter.remove(row);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            GlobalToastUtils.showErrorShort("删除失败");
                        }
                        LoadingDialogManager.dismiss();
                    }
                });

    }

    private void loadJobList() {
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService()
                .jobManageList()
                .enqueue(new Callback<BaseResponse<List<JobMangeModel>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<List<JobMangeModel>>> call, Throwable t) {
                        // showEmptyMessage clears the list and closes the loading dialog, so this
                        // failure path needs no separate dismiss.
                        ContactJobManageActivity.this.showEmptyMessage("岗位获取失败,请稍后重试");
                        // Adding is disabled after a failed load, even if the permission allows
                        // it.
                        findViewById(R.id.btnAddNewJob).setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<List<JobMangeModel>>> call, Response<BaseResponse<List<JobMangeModel>>> response) {
                        BaseResponse<List<JobMangeModel>> body = response.body();
                        if (body != null && body.getCode() == 200) {
                                // The server list replaces whatever the adapter held.
                                adapter.setNewData(body.result);
                                adapter.notifyDataSetChanged();
                        } else {
                                showEmptyMessage("岗位获取失败,请稍后重试");
                                findViewById(R.id.btnAddNewJob).setVisibility(View.GONE);
                        }
                        // Reached on both branches; the error branch has already dismissed the
                        // dialog once through showEmptyMessage.
                        LoadingDialogManager.dismiss();
                    }
                });
    }

    /**
     * Clearing the data makes the adapter show emptyView, which then carries the given message.
     */
    private void showEmptyMessage(String message) {
        adapter.setNewData(null);
        TextView tvEmpty = emptyView.findViewById(R.id.tvEmptyMessage);
        tvEmpty.setText(message);
        adapter.notifyDataSetChanged();
        LoadingDialogManager.dismiss();
    }


}
