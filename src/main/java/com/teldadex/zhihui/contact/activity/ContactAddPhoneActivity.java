/*
 * Collects a name and mobile number, plus optional department and duty choices from two picker
 * screens, and submits them as one add-employee request for the organization passed to start. Each
 * picker is launched for a result with the current selection, and onActivityResult replaces the
 * matching list and shows the chosen names joined by "/". saveMember checks the inputs and turns
 * the selections into uri lists. On a 200 reply it posts a refresh event, then either closes the
 * screen or clears the form for the next entry. The type extra, 1 or anything else, only switches
 * the wording shown and hides the duty row.
 */
package com.teldadex.zhihui.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.RegexUtils;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.contact.model.AddEmployeeMobileRequest;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.teldadex.zhihui.contact.model.DutyModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通过手机号码添加组织成员
 */
public class ContactAddPhoneActivity extends UI implements View.OnClickListener {
    private EditText nameInput, phoneInput;
    private TextView departText, jobText, roleText, nameLabel, bottomHintText;
    private String name, mobile;
    /**
     * Duty and department selections returned by the pickers. They are handed back to the pickers
     * on the next launch, and saveMember reads only their uris.
     */
    private ArrayList<DutyModel> selectedDuties = new ArrayList<>();
    private ArrayList<DepartModel> selectedDeparts = new ArrayList<>();
    /**
     * Organization identifier from the launching intent. It is sent as the request's domain, as
     * the department picker's organize_id, and as the payload of the refresh event.
     */
    private String uriValue;
    /**
     * Rebuilt from the selection lists on every save, so they never carry uris left from an
     * earlier attempt.
     */
    private List<String> departUris = new ArrayList<>(), dutyUris = new ArrayList<>();
    private int type = 0;    // type区分是新建成员 还是新建员工

    /**
     * Empties both inputs, both labels and every selection list, so the next person added under
     * "save and add" starts with nothing selected. The role label is put back to its default
     * text.
     */
    private void clearForm() {
        nameInput.setText("");
        phoneInput.setText("");
        departText.setText("");
        roleText.setText(type == 1 ? "普通成员" : "普通员工");
        jobText.setText("");
        dutyUris.clear();
        departUris.clear();
        selectedDuties.clear();
        selectedDeparts.clear();
    }

    /**
     * The extras are read before any text is set because every label below depends on type. A
     * missing type extra defaults to 0, which gives the employee wording.
     */
    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = " ";
        setToolBar(R.id.toolbar, config);
        uriValue = getIntent().getStringExtra("uri_value");
        type = getIntent().getIntExtra("type", 0);
        nameInput = (EditText) findViewById(R.id.etMemberName);
        phoneInput = (EditText) findViewById(R.id.etMemberPhone);
        departText = (TextView) findViewById(R.id.tvDepartName);
        jobText = (TextView) findViewById(R.id.tvJobName);
        roleText = (TextView) findViewById(R.id.tvRoleName);
        bottomHintText = (TextView) findViewById(R.id.tvBottomHintText);
        nameLabel = (TextView) findViewById(R.id.tvMemberLeftName);

        if (type == 1) {
            // 加成员
            findViewById(R.id.rlChooseJobAction).setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
        roleText.setText(type == 1 ? "普通成员" : "普通员工");
        nameLabel.setText(type == 1 ? "成员姓名" : "员工姓名");
        nameInput.setHint(type == 1 ? "输入成员姓名" : "输入员工姓名");
        bottomHintText.setText(type == 1 ? "*添加成功后，将会给该成员发送一条短信消息" : "*添加成功后，将会给该员工发送一条短信消息");
        findViewById(R.id.rlChooseJobAction).setOnClickListener(this);
        findViewById(R.id.rlChooseRoleAction).setOnClickListener(this);
        findViewById(R.id.rlChooseDepartAction).setOnClickListener(this);
        findView(R.id.btnSaveMember).setOnClickListener(this);
        findViewById(R.id.tvSaveAndAdd).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no intent, leaves the current selection and
        // label untouched.
        if (data == null || resultCode != RESULT_OK) return;
        // 320 must match the request code onClick uses for the duty picker, and 321 the one it
        // uses for the department picker.
        if (requestCode == 320) {
            ArrayList<DutyModel> layers = data.getParcelableArrayListExtra("contact_select_duty");
            selectedDuties.clear();
            selectedDuties.addAll(layers);
            String name = "";
            int size = layers.size();
            // Puts "/" between names but not after the last, so A, B, C gives "A/B/C" and a single
            // name gives just that name.
            for (int i = 0; i < layers.size(); i++) {
                if (i != size - 1) {
                    name += layers.get(i).getName() + "/";
                } else {
                    name += layers.get(i).getName();
                }
            }
            jobText.setText(name);
        } else if (requestCode == 321) {
            selectedDeparts.clear();
            ArrayList<DepartModel> layers = data.getParcelableArrayListExtra("contact_select_depart");
            selectedDeparts.clear();
            // The list is replaced rather than appended to, so departments deselected in the
            // picker drop out of the request.
            selectedDeparts.addAll(layers);
            String name = "";
            int size = layers.size();
            for (int i = 0; i < layers.size(); i++) {
                if (i != size - 1) {
                    name += layers.get(i).getName() + "/";
                } else {
                    name += layers.get(i).getName();
                }
            }
            departText.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveMember:
                saveMember(true);
                break;
            case R.id.rlChooseDepartAction:
                showKeyboard(false);
                Intent departIntent = new Intent(this, SelectDepartActivity.class);
                departIntent.putExtra("organize_id", uriValue);
                // The current selection goes out under the same extra key that onActivityResult
                // reads the reply from.
                departIntent.putParcelableArrayListExtra("contact_select_depart", selectedDeparts);
                startActivityForResult(departIntent, 321);
                break;
            case R.id.rlChooseJobAction:
                showKeyboard(false);
                Intent intent = new Intent(this, SelectDutyActivity.class);
                intent.putParcelableArrayListExtra("contact_select_duty", selectedDuties);
                startActivityForResult(intent, 320);
                break;
            case R.id.rlChooseRoleAction:
                // 选择角色
                showKeyboard(false);
                break;
            case R.id.tvSaveAndAdd:
                // 保存并添加
                saveMember(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add_phone);
        initView();
    }

    /**
     * Called by ContactAddStaffActivity. uriValue and type become the extras that initView reads.
     */
    public static void start(Context context, String uriValue, int type) {
        Intent intent = new Intent(context, ContactAddPhoneActivity.class);
        intent.putExtra("uri_value", uriValue);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * When isSaveAndExit is true the screen closes after success; when false the form is cleared
     * for another entry. The checks run in a fixed order: name present, mobile present, mobile
     * format. The first failure shows a toast and sends nothing.
     */
    private void saveMember(boolean isSaveAndExit) {
        name = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            GlobalToastUtils.showNormalShort("请输入员工姓名");
            return;
        }
        mobile = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            GlobalToastUtils.showNormalShort("请输入员工手机号码");
            return;
        }
        // Uses the library's simple mobile-number pattern, so a number failing it never reaches
        // the server.
        if (!RegexUtils.isMobileSimple(mobile)) {
            GlobalToastUtils.showNormalShort("手机号码格式错误");
            return;
        }
        departUris.clear();
        dutyUris.clear();
        for (DepartModel departModel : selectedDeparts) {
            departUris.add(departModel.getUri());
        }
        for (DutyModel dutyModel : selectedDuties) {
            dutyUris.add(dutyModel.getUri());
        }
        // Both callbacks dismiss this dialog, so it closes on every outcome of the call.
        LoadingDialogManager.show(this, "");
        AddEmployeeMobileRequest request = new AddEmployeeMobileRequest();
        request.setFkDomain(uriValue);
        request.setName(name);
        request.setMobile(mobile);
        request.setDepartUri(departUris);
        request.setDutyUri(dutyUris);
        Log.d("add_tag", "添加员工请求参数:  " + request.toString());
        ApiServices.getRetrofitService().adduser(request).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<Object> body = response.body();
                // A missing body, as Retrofit gives for a non-2xx reply, shows a generic error. A
                // body with any code other than 200 shows the server's message and leaves the form
                // as it is.
                if (body != null) {
                    if (body.getCode() == 200) {
                        GlobalToastUtils.showNormalShort(body.getMessage());
                        // Posts the organization uri under the refresh_organize_depart tag, so
                        // anything subscribed to that tag is told a person was added.
                        RxBus.getDefault().post(uriValue, "refresh_organize_depart");
                        if (isSaveAndExit) {
                            finish();
                        } else {
                            clearForm();
                        }
                    } else {
                        GlobalToastUtils.showNormalShort(body.getMessage());
                    }
                } else {
                    GlobalToastUtils.showNormalShort(R.string.abnormal_data);
                }
            }
        });
    }
}
