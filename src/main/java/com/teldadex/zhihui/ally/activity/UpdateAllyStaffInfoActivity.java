/*
 * A screen for viewing, editing and removing one member of an organization. onCreate runs
 * initView, which reads the intent extras and shows the name and phone. It then runs
 * queryStaffInfo2, which loads the server record into staffInfo, selectedDeparts and roleUri.
 * Tapping the department row opens SelectDepartActivity with request code 321, and
 * onActivityResult replaces the selection with the result. Save calls updateStaffInfo2, which
 * returns RESULT_OK. Confirming the remove dialog calls removeStaff, which returns result code
 * -101. Both results carry the member and depart_id back to the caller. Save does nothing until
 * the server record has loaded.
 */
package com.teldadex.zhihui.ally.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.activity.SelectDepartActivity;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.teldadex.zhihui.contact.model.RoleModel;
import com.teldadex.zhihui.contact.model.StaffInfoModel;
import com.teldadex.zhihui.contact.model.UpdateStaffRequest;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateAllyStaffInfoActivity extends UI implements View.OnClickListener {

    /**
     * Organization domain uri from the "domainUri" extra. It goes to all three API calls and to
     * the department picker as "organize_id".
     */
    private String domainUri;
    /**
     * From the "depart_id" extra. It is sent as the department uri of deleteMember and echoed back
     * in both result intents.
     */
    private String departId;
    /**
     * Member from the "organize_member" extra. It must be present, because initView reads its name
     * and mobile directly.
     */
    private IxteRoUserInfo member;
    // view
    private TextView staffNameView;
    private TextView staffPhoneView;
    private TextView departNameView;
    private TextView roleNameView;

    /**
     * Stays null until queryStaffInfo2 succeeds. updateStaffInfo2 returns early while it is null,
     * and the update request identifies the member by its username.
     */
    private StaffInfoModel staffInfo;

    /**
     * Built on the first remove click and reused for later clicks.
     */
    private CommonDialog removeDialog;
    /**
     * The departments currently chosen. It is first filled from the server record, with the top
     * domain left out, then replaced as a whole by each picker result. It is passed to the picker
     * as the preselection and turned into uris on save.
     */
    private ArrayList<DepartModel> selectedDeparts = new ArrayList<>();
    /**
     * Role uri taken from the server record and sent back unchanged on save. It stays null if the
     * record has no role, and nothing on this screen changes it.
     */
    private String roleUri;

    /**
     * 更新员工信息
     */
    private void updateStaffInfo2() {
        // Both guards matter: member comes from the intent, and staffInfo exists only after a
        // successful query.
        if (member == null || staffInfo == null) {
            return;
        }
        // Uris keep the selection order of selectedDeparts.
        List<String> departUris = new ArrayList<>();
        for (DepartModel depart : selectedDeparts) {
            departUris.add(depart.getUri());
        }
        UpdateStaffRequest request = new UpdateStaffRequest();
        request.setFkDomain(domainUri);
        request.setUsername(staffInfo.getUsername());
        request.setDepartUri(departUris);
        request.setRoleUri(roleUri);
        // The name is read from the name view as it is shown, trimmed.
        request.setName(staffNameView.getText().toString().trim());
        // Both callbacks dismiss this loading dialog.
        LoadingDialogManager.show(this, "正在更新...");
        ApiServices.getRetrofitService().updateStaffInfo(request).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("员工信息更新失败");
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                LoadingDialogManager.dismiss();
                // Retrofit gives a null body for non-2xx HTTP responses, which falls to the
                // abnormal-data toast.
                BaseResponse result = response.body();
                if (result != null) {
                    // Success is judged by the code inside the body, not by the HTTP status. Any
                    // other code shows the server message and keeps the screen open.
                    if (result.getCode() == 200) {
                        GlobalToastUtils.showNormalShort("员工信息更新成功");
                        Intent data = new Intent();
                        data.putExtra("organize_member", member);
                        data.putExtra("depart_id", departId);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        GlobalToastUtils.showNormalShort(result.message);
                    }
                } else {
                    GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                }
            }
        });
    }


    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        staffNameView = findViewById(R.id.tvStaffName);
        staffPhoneView = findViewById(R.id.tvStaffPhone);
        departNameView = findViewById(R.id.tvDepartName);
        roleNameView = findViewById(R.id.tvRoleNAme);
        findViewById(R.id.rlDepartLayout).setOnClickListener(this);
        findViewById(R.id.tvSaveStaffInfo).setOnClickListener(this);
        findViewById(R.id.tvRemoveStaff).setOnClickListener(this);
        // 获取传递的值
        domainUri = getIntent().getStringExtra("domainUri");
        departId = getIntent().getStringExtra("depart_id");
        member = (IxteRoUserInfo) getIntent().getSerializableExtra("organize_member");
        staffNameView.setText(member.getName());
        staffPhoneView.setText(member.getMobile());
    }

    /**
     * 获取当前员工信息
     */
    private void queryStaffInfo2() {
        if (member == null) {
            return;
        }
        // Each branch below dismisses this dialog before returning.
        LoadingDialogManager.show(this, "", false);
        ApiServices.getRetrofitService().queryStaffInfo(domainUri, member.getAccount()).enqueue(new Callback<BaseResponse<StaffInfoModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<StaffInfoModel>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("当前员工信息获取失败");
            }

            @Override
            public void onResponse(Call<BaseResponse<StaffInfoModel>> call, Response<BaseResponse<StaffInfoModel>> response) {
                // A missing body only closes the dialog, with no toast.
                BaseResponse<StaffInfoModel> baseResponse = response.body();
                if (baseResponse == null) {
                    LoadingDialogManager.dismiss();
                    return;
                }
                if (baseResponse.getCode() == 200) {
                    StaffInfoModel result = baseResponse.result;
                    // A 200 code with no result still shows the server message and leaves
                    // staffInfo null, so save stays disabled.
                    if (result == null) {
                        GlobalToastUtils.showNormalShort(baseResponse.message);
                    } else {
                        // Setting staffInfo here is what makes save possible.
                        staffInfo = result;
                        staffNameView.setText(staffInfo.getName());
                        String mobile = staffInfo.getMobile();
                        // Keeps the phone from the intent when the server has none.
                        if (!TextUtils.isEmpty(mobile)) {
                            staffPhoneView.setText(mobile.trim());
                        }
                        List<DepartModel> groups = staffInfo.getGroupUris();
                        if (groups != null && groups.size() > 0) {
                            for (DepartModel depart : groups) {
                                // 去除最上层的域
                                if (!TextUtils.equals(depart.getUri(), RoleManagerUtil.getInstance().getDomain())) {
                                    selectedDeparts.add(depart);
                                }
                            }
                            // Names are joined with "/" and no trailing separator. For example,
                            // departments named Sales and East show as "Sales/East".
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < selectedDeparts.size(); i++) {
                                if (i == selectedDeparts.size() - 1) {
                                    builder.append(selectedDeparts.get(i).getName());
                                } else {
                                    builder.append(selectedDeparts.get(i).getName()).append("/");
                                }
                            }
                            departNameView.setText(builder.toString());
                        } else {
                            // Clears the label when the member belongs to no group.
                            departNameView.setText("");
                        }
                        // 角色模型内容判断
                        RoleModel role = staffInfo.getRole();
                        if (role != null) {
                            // 记录当前的roleUri
                            roleUri = role.getUri();
                            String roleName = role.getName();
                            if (TextUtils.isEmpty(roleName)) {
                                // An empty role name counts as an ordinary member.
                                roleName = "普通成员";
                            }
                            // Any name equal to or containing "管理员", or containing "负责人", shows as
                            // team leader. For example, "企业管理员" contains "管理员" and maps to
                            // "团队负责人", while anything else shows "普通成员".
                            boolean isAdmin = roleName != null && (roleName.trim().equals("管理员") || roleName.contains("管理员") || roleName.contains("负责人") || roleName.trim().equals("企业管理员"));
                            roleNameView.setText(isAdmin ? "团队负责人" : "普通成员");
                        } else {
                            // With no role in the record, the label depends only on whether the
                            // member is the logged-in account: yourself shows as team leader,
                            // everyone else as an ordinary member.
                            if (!TextUtils.equals(UserPrefs.getAccount(), staffInfo.getUsername())) {
                                roleNameView.setText("普通成员");
                            } else {
                                roleNameView.setText("团队负责人");
                            }
                        }
                    }
                } else {
                    GlobalToastUtils.showNormalShort(baseResponse.message);
                }
                // Reached after any non-null body, whatever the code was.
                LoadingDialogManager.dismiss();
            }
        });
    }

    /**
     * 移除员工(移除组织成员)
     */
    private void removeStaff() {
        if (member == null) {
            return;
        }
        // The member account is sent as the msgCreator parameter, together with the department id
        // from the intent.
        String msgCreator = member.getAccount();
        String departUri = departId;
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().deleteMember(domainUri, msgCreator, departUri).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("员工移除失败,请稍后重试");
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // A null body gives no toast. The dialog is just closed and the screen stays open.
                BaseResponse<Object> result = response.body();
                if (result != null) {
                    if (result.getCode() == 200) {
                        Intent data = new Intent();
                        data.putExtra("organize_member", member);
                        data.putExtra("depart_id", departId);
                        // The custom code -101 lets the caller tell a removal apart from a
                        // RESULT_OK update.
                        setResult(-101, data);
                        finish();
                    } else {
                        GlobalToastUtils.showNormalShort(result.message);
                    }
                }
                LoadingDialogManager.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that has data, from the picker started with code 321, is handled.
        // Anything else leaves the selection as it was.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == 321) {
                    selectedDeparts.clear();
                    // Read under the same key that onClick used to pass the preselection.
                    ArrayList<DepartModel> departs = data.getParcelableArrayListExtra("contact_select_depart");
                    selectedDeparts.clear();
                    selectedDeparts.addAll(departs);
                    StringBuilder builder = new StringBuilder();
                    int index = departs.size();
                    // Same "/" join as in queryStaffInfo2, so the label looks the same before and
                    // after picking.
                    for (int i = 0; i < departs.size(); i++) {
                        if (i != index - 1) {
                            builder.append(departs.get(i).getName()).append("/");
                        } else {
                            builder.append(departs.get(i).getName());
                        }
                    }
                    departNameView.setText(builder.toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlDepartLayout: {
                // Hides the keyboard before leaving the screen.
                showKeyboard(false);
                Intent intent = new Intent(this, SelectDepartActivity.class);
                intent.putExtra("organize_id", domainUri);
                intent.putParcelableArrayListExtra("contact_select_depart", selectedDeparts);
                // The request code 321 must match the check in onActivityResult.
                startActivityForResult(intent, 321);
                break;
            }
            case R.id.tvSaveStaffInfo: {
                updateStaffInfo2();
                break;
            }
            case R.id.tvRemoveStaff: {
                // The message is set once with the member's name when the dialog is built. Later
                // clicks reuse that text.
                if (removeDialog == null) {
                    removeDialog = new CommonDialog(UpdateAllyStaffInfoActivity.this);
                    removeDialog.setMessage(String.format("确定要从组织中移除<%s>员工吗?", member.getName()));
                    removeDialog.setNegativeButton(getResources().getString(R.string.cancel), view -> removeDialog.dismiss());
                    removeDialog.setPositiveButton(getResources().getString(R.string.ok), view -> {
                        // Removal starts only on confirm. The dialog closes while the request is
                        // still running.
                        removeStaff();
                        removeDialog.dismiss();
                    });
                    // The dialog cannot be closed by tapping outside it.
                    removeDialog.setCanceledOnTouchOutside(false);
                }
                removeDialog.show();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. initView must run before
        // queryStaffInfo2, which needs member, domainUri and the views.
        setContentView(R.layout.activity_update_ally_staff_info);
        initView();
        queryStaffInfo2();
    }
}
