/*
 * Shows one organization member's record and lets it be edited or removed. onCreate reads the
 * member, department id and admin flag from the launching intent, then loadStaffInfo fetches the
 * server record and fills the labels, the text fields and the dutyList/departList selections.
 * Tapping the department or duty row opens a picker seeded with the current list. The picker's
 * result replaces that list and its slash-joined label. Save sends URIs and text fields to the
 * server, while removal asks for confirmation first, and each reports back with a custom result
 * code carrying the member and department id.
 */
package com.teldadex.zhihui.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.RegexUtils;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.teldadex.zhihui.contact.model.DutyModel;
import com.teldadex.zhihui.contact.model.RoleModel;
import com.teldadex.zhihui.contact.model.StaffInfoModel;
import com.teldadex.zhihui.contact.model.UpdateStaffRequest;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.uinfo.UserInfoProvider;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateStaffInfoActivity extends UI implements View.OnClickListener {
    private TextView tvStaffName;
    private TextView tvStaffPhone;
    private TextView tvDepartName;
    private TextView tvRoleName;
    private TextView tvDutyName;
    private TextView tvRemoveStaff;
    private EditText etStaffEmail;
    private EditText etDutyOut;
    private View spaceView;
    /**
     * Working selections shared by all flows: loadStaffInfo appends server values,
     * onActivityResult replaces them with picker results, onClick hands them to the pickers, and
     * saveStaffInfo converts them to URI lists.
     */
    private ArrayList<DutyModel> dutyList = new ArrayList<>();
    private ArrayList<DepartModel> departList = new ArrayList<>();
    /**
     * Stays null until loadStaffInfo gets a code-200 response with a result; saveStaffInfo
     * silently does nothing while it is null.
     */
    private StaffInfoModel staffInfo;
    private IxteRoUserInfo member;
    /**
     * Set only when the loaded record has a role, so a record without a role sends null as the
     * role URI on save.
     */
    private String roleUri;
    private String departId;
    private CommonDialog removeDialog;
    /**
     * Taken from the intent only; loadStaffInfo declares local variables with the same name, so
     * its role check never changes this field, which alone decides whether save posts the RxBus
     * event.
     */
    private boolean isAdmin;

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        tvStaffName = findViewById(R.id.tvStaffName);
        tvStaffPhone = findViewById(R.id.tvStaffPhone);
        tvDepartName = findViewById(R.id.tvDepartName);
        tvDutyName = findViewById(R.id.tvDutyName);
        tvRoleName = findViewById(R.id.tvRoleNAme);
        etStaffEmail = findViewById(R.id.etStaffEmail);
        etDutyOut = findViewById(R.id.etDutyOut);
        tvRemoveStaff = findViewById(R.id.tvRemoveStaff);
        spaceView = findViewById(R.id.spaceView);
        findViewById(R.id.rlDepartLayout).setOnClickListener(this);
        findViewById(R.id.rlDutyLayout).setOnClickListener(this);
        findViewById(R.id.tvSaveStaffInfo).setOnClickListener(this);
        findViewById(R.id.tvRemoveStaff).setOnClickListener(this);
        // The intent must carry a serializable member under "organize_member", because its name
        // and mobile are read below without a null check.
        departId = getIntent().getStringExtra("depart_id");
        member = (IxteRoUserInfo) getIntent().getSerializableExtra("organize_member");
        isAdmin = getIntent().getBooleanExtra("organize_admin", false);
        // Initial visibility from the intent flag; loadStaffInfo may change both views again once
        // the role is known.
        tvRemoveStaff.setVisibility(isAdmin ? View.GONE : View.VISIBLE);
        spaceView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        tvStaffName.setText(member.getName());
        tvStaffPhone.setText(member.getMobile());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 320) {
                ArrayList<DutyModel> sourceDutyList = data.getParcelableArrayListExtra("contact_select_duty");
                // Clearing before addAll makes the picker's list replace the old selection rather
                // than merge with it.
                dutyList.clear();
                dutyList.addAll(sourceDutyList);
                String dutys = "";
                int size = sourceDutyList.size();
                // Joins names with "/" and no trailing slash, e.g. names A, B, C give "A/B/C", one
                // name gives "A", and an empty list clears the label.
                for (int i = 0; i < sourceDutyList.size(); i++) {
                    if (i == size - 1) {
                        dutys += sourceDutyList.get(i).getName();
                    } else {
                        dutys += sourceDutyList.get(i).getName() + "/";
                    }
                }
                tvDutyName.setText(dutys);
            } else if (requestCode == 321) {
                departList.clear();
                ArrayList<DepartModel> sourceDepartList = data.getParcelableArrayListExtra("contact_select_depart");
                departList.clear();
                departList.addAll(sourceDepartList);
                String depatrs = "";
                int size = sourceDepartList.size();
                for (int i = 0; i < sourceDepartList.size(); i++) {
                    if (i == size - 1) {
                        depatrs += sourceDepartList.get(i).getName();
                    } else {
                        depatrs += sourceDepartList.get(i).getName() + "/";
                    }
                }
                tvDepartName.setText(depatrs);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlDepartLayout:
                // Hides the keyboard before leaving so it is not left open over the picker.
                showKeyboard(false);
                Intent intent = new Intent(this, SelectDepartActivity.class);
                // The current selection goes to the picker, and its result (code 321) comes back
                // through onActivityResult.
                intent.putParcelableArrayListExtra("contact_select_depart", departList);
                startActivityForResult(intent, 321);
                break;
            case R.id.rlDutyLayout:
                showKeyboard(false);
                Intent dutyIntent = new Intent(this, SelectDutyActivity.class);
                dutyIntent.putParcelableArrayListExtra("contact_select_duty", dutyList);
                startActivityForResult(dutyIntent, 320);
                break;
            case R.id.tvSaveStaffInfo:
                saveStaffInfo();
                break;
            case R.id.tvRemoveStaff:
                // The dialog is built once and reused, so its message keeps the member name read
                // at first creation.
                if (removeDialog == null) {
                    removeDialog = new CommonDialog(UpdateStaffInfoActivity.this);
                    removeDialog.setMessage(String.format("确定要从组织中移除<%s>员工吗?", member.getName()));
                    removeDialog.setNegativeButton(getResources().getString(R.string.cancel), view -> removeDialog.dismiss());
                    // Confirming starts the asynchronous removal and closes the dialog at once;
                    // the outcome arrives in removeStaff's callback.
                    removeDialog.setPositiveButton(getResources().getString(R.string.ok), view -> {
                        removeStaff();
                        removeDialog.dismiss();
                    });
                    removeDialog.setCanceledOnTouchOutside(false);
                }
                removeDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must exist before initView looks them up, and initView must read
        // the member before loadStaffInfo uses it.
        setContentView(R.layout.activity_update_staff_info);
        initView();
        loadStaffInfo();
    }

    private void saveStaffInfo() {
        if (member == null) {
            return;
        }
        if (staffInfo == null) {
            return;
        }
        String staffEmail = getTrimmedText(etStaffEmail);
        // An empty email is allowed; a non-empty one must pass the email regex or saving stops
        // with a toast.
        if (!TextUtils.isEmpty(staffEmail) && !RegexUtils.isEmail(staffEmail)) {
            GlobalToastUtils.showNormalShort("邮箱格式错误");
            return;
        }
        List<String> dutys = new ArrayList<>();
        List<String> departs = new ArrayList<>();
        // The server takes URIs, not names, so each selected model is reduced to its URI.
        for (DutyModel dutyModel : dutyList) {
            dutys.add(dutyModel.getUri());
        }
        for (DepartModel departModel : departList) {
            departs.add(departModel.getUri());
        }
        UpdateStaffRequest request = new UpdateStaffRequest();
        request.setUsername(staffInfo.getUsername());
        request.setDepartUri(departs);
        request.setDutyUri(dutys);
        request.setRoleUri(roleUri);
        // The name label holds the server name once loading succeeds, otherwise the intent
        // member's name.
        request.setName(tvStaffName.getText().toString().trim());
        // A blank email field falls back to the email on the member passed in by the intent.
        request.setEmail(TextUtils.isEmpty(staffEmail) ? member.getEmail() : staffEmail);
        request.setDuty(getTrimmedText(etDutyOut));
        LoadingDialogManager.show(this, "正在更新...");
        ApiServices.getRetrofitService().updateStaffInfo(request).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("员工信息更新失败");
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> body = response.body();
                if (body != null) {
                    // Only code 200 counts as success; -100 is a custom result code the caller can
                    // tell apart from -101, used by removeStaff.
                    if (body.getCode() == 200) {
                        GlobalToastUtils.showNormalShort("员工信息更新成功");
                        Intent intent = new Intent();
                        intent.putExtra("organize_member", member);
                        intent.putExtra("depart_id", departId);
                        setResult(-100, intent);
                        if (isAdmin) {
                            // Other listeners are notified only when the intent said the member is
                            // an admin.
                            RxBus.getDefault().post("", "update_organization_success");
                        }
                        finish();
                    } else {
                        // On a non-200 code the server's message is shown and the screen stays
                        // open for another attempt.
                        GlobalToastUtils.showNormalShort(body.message);
                    }
                }
                // The loading dialog is dismissed on every response path; a null body closes it
                // without any toast.
                LoadingDialogManager.dismiss();
            }
        });
    }

    private void loadStaffInfo() {
        if (member == null) {
            return;
        }
        String account = member.getAccount();
        LoadingDialogManager.show(this, "", false);
        ApiServices.getRetrofitService().queryStaffInfo(RoleManagerUtil.getInstance().getDomain(), account).enqueue(new Callback<BaseResponse<StaffInfoModel>>() {
            @Override
            public void onFailure(Call<BaseResponse<StaffInfoModel>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("当前员工信息获取失败");
            }

            @Override
            public void onResponse(Call<BaseResponse<StaffInfoModel>> call, Response<BaseResponse<StaffInfoModel>> response) {
                BaseResponse<StaffInfoModel> body = response.body();
                if (body == null) {
                    LoadingDialogManager.dismiss();
                    return;
                }
                StaffInfoModel staffInfoModel;
                // The assignment inside the condition captures the result only when the code is
                // 200 and the result is non-null.
                if (body.getCode() == 200 && (staffInfoModel = body.result) != null) {
                    staffInfo = staffInfoModel;
                    tvStaffName.setText(staffInfo.getName());
                    String staffPhone = staffInfo.getMobile();
                    if (!TextUtils.isEmpty(staffPhone)) {
                        tvStaffPhone.setText(staffPhone.trim());
                    }
                    List<DepartModel> departModels = staffInfo.getGroupUris();
                    if (departModels != null && departModels.size() > 0) {
                        for (DepartModel departModel : departModels) {
                            // Entries whose URI equals the current domain are skipped, so they
                            // appear neither in the label nor in the list later sent on save.
                            if (!TextUtils.equals(departModel.getUri(), RoleManagerUtil.getInstance().getDomain())) {
                                departList.add(departModel);
                            }
                        }
                        String depatrs = "";
                        for (int i = 0; i < departList.size(); i++) {
                            if (i == departList.size() - 1) {
                                depatrs += departList.get(i).getName();
                            } else {
                                depatrs += departList.get(i).getName() + "/";
                            }
                        }
                        tvDepartName.setText(depatrs);
                    } else {
                        tvDepartName.setText("");
                    }
                    List<DutyModel> dutyModels = staffInfo.getDutys();
                    // Server duties are appended to dutyList, which is what the duty picker and
                    // saveStaffInfo see until a picker result replaces it.
                    dutyList.addAll(dutyModels);
                    String dutys = "";
                    for (int i = 0; i < dutyList.size(); i++) {
                        if (i == dutyList.size() - 1) {
                            dutys += dutyList.get(i).getName();
                        } else {
                            dutys += dutyList.get(i).getName() + "/";
                        }
                    }
                    tvDutyName.setText(dutys);
                    RoleModel roleModel = staffInfo.getRole();
                    if (roleModel != null) {
                        roleUri = roleModel.getUri();
                        String roleName = roleModel.getName();
                        // Any role name containing "管理员" counts as admin, e.g. "企业管理员" or "部门管理员",
                        // which hides the remove button and shows the spacer.
                        boolean isAdmin = roleName != null && (TextUtils.equals("管理员", roleName.trim()) || roleName.contains("管理员") || TextUtils.equals("企业管理员", roleName.trim()));
                        tvRemoveStaff.setVisibility(isAdmin ? View.GONE : View.VISIBLE);
                        // A non-empty role name is shown as is; otherwise a default label is
                        // chosen from the admin test.
                        tvRoleName.setText(TextUtils.isEmpty(roleName) ? (isAdmin ? "企业管理员" : "普通员工") : roleName);
                        spaceView.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                    } else {
                        // Without a role, admin status is judged by comparing the logged-in
                        // account with the staff username, and only the role label changes; button
                        // visibility keeps the intent-based setting.
                        boolean isAdmin = TextUtils.equals(UserPrefs.getAccount(), staffInfo.getUsername());
                        tvRoleName.setText(isAdmin ? "企业管理员" : "普通员工");
                    }
                    // Server values overwrite the editable fields, so what the user then edits
                    // starts from the stored email and external duty.
                    etDutyOut.setText(staffInfo.getOutDuty());
                    etStaffEmail.setText(staffInfo.getEmail());
                } else {
                    GlobalToastUtils.showNormalShort(body.message);
                }
                LoadingDialogManager.dismiss();
            }
        });
    }

    private void removeStaff() {
        // The member is read as UserInfoProvider.UserInfo, so only its account is needed here.
        UserInfoProvider.UserInfo user = member;
        if (user == null) {
            return;
        }
        // The department id from the intent scopes the deletion and is echoed back in the result.
        String departId = this.departId;
        String account = user.getAccount();
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().deleteMember(RoleManagerUtil.getInstance().getDomain(), account, departId).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("员工移除失败,请稍后重试");
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> body = response.body();
                if (body != null) {
                    if (body.getCode() == 200) {
                        Intent intent = new Intent();
                        intent.putExtra("organize_member", member);
                        intent.putExtra("depart_id", departId);
                        // Result code -101 marks a removal; the caller receives the same member
                        // and department id extras as after a save.
                        setResult(-101, intent);
                        finish();
                    } else {
                        // A failed code leaves the screen open with the server's message, so the
                        // user can confirm removal again.
                        GlobalToastUtils.showNormalShort(body.message);
                    }
                }
                LoadingDialogManager.dismiss();
            }
        });
    }

    /**
     * Shared by saveStaffInfo for the email and external duty fields, so surrounding spaces never
     * reach the email check or the request.
     */
    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

}
