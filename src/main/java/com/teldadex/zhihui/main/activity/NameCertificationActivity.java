/*
 * Lets the user submit a real name and an 18-digit ID number for certification. onCreate reads an
 * optional source extra, then initView prefills the name and phone from the cached user info. A
 * tap on the button runs submit, which checks the input locally, then requestAuthentication, which
 * sends both values through the Retrofit authenticate call. On a code-200 reply the screen either
 * goes on to ReallyCertificationActivity, when source is set, or returns RESULT_OK with
 * isPersonAuth=true to its caller, and in both cases it closes.
 */
package com.teldadex.zhihui.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.Data;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NameCertificationActivity extends UI implements View.OnClickListener {
    private EditText nameEdit;
    private EditText certNumberEdit;
    private TextView phoneText;
    /**
     * Only its non-empty presence matters; the value itself is never read, it just picks the
     * success path in onResponse.
     */
    private String source;

    private void submit() {
        // 用户名
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            GlobalToastUtils.showNormalShort("请填写真实姓名");
            return;
        }

        // 身份证
        String certNumber = certNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(certNumber)) {
            GlobalToastUtils.showNormalShort("请填写身份证号码");
            return;
        }
        // The checks run in order (empty name, empty ID, ID format), and the first failure shows
        // its toast and returns, so each tap shows at most one message and sends no request.
        if(!RegexUtils.isIDCard18(certNumber)) {
            GlobalToastUtils.showNormalShort("身份证号码格式错误");
            return;
        }

        // 提交实名认证
        requestAuthentication(name, certNumber);
    }

    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        this.phoneText = findViewById(R.id.tvCerPhone);
        this.certNumberEdit = findViewById(R.id.etCerNumber);
        this.nameEdit = findViewById(R.id.tvCerName);
        findViewById(R.id.btnNameCertification).setOnClickListener(this);
        // Prefill is skipped when no cached info exists for the stored account. A missing mobile
        // shows a placeholder text rather than an empty field.
        IxteRoUserInfo userInfo = UcUserInfoCache.getInstance().getUserInfo(UserPrefs.getAccount());
        if (userInfo != null) {
            String name = userInfo.getName();
            this.nameEdit.setText(TextUtils.isEmpty(name) ? "":name);
            String mobile = userInfo.getMobile();
            this.phoneText.setText(TextUtils.isEmpty(mobile) ? "未设置":mobile);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNameCertification) {
            // 提交
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_certification);
        // Without the extra, source stays null, which later counts as empty and leads to the
        // RESULT_OK path.
        if (getIntent().hasExtra("source")) {
            source = getIntent().getStringExtra("source");
        }
        initView();
    }

    private void requestAuthentication(String name, String certNumber) {
        // Both callbacks dismiss this dialog as their first step, so it closes whatever the
        // outcome.
        LoadingDialogManager.show(this, "");
        // 提交给服务器
        Call<com.teldadex.zhihui.retrofit.Data> call = ApiServices.getRetrofitService().authenticate(certNumber, name);

        call.enqueue(new Callback<com.teldadex.zhihui.retrofit.Data>() {
            @Override
            public void onFailure(Call<com.teldadex.zhihui.retrofit.Data> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call<com.teldadex.zhihui.retrofit.Data> call, Response<com.teldadex.zhihui.retrofit.Data> response) {
                LoadingDialogManager.dismiss();
                // Retrofit gives a null body for a non-2xx HTTP status as well as for an empty
                // body, so both cases end in the empty-data toast.
                com.teldadex.zhihui.retrofit.Data data = response.body();
                if (data != null) {
                    if (data.getCode() == 200) {
                        // This path finishes without setResult, so the caller gets the default
                        // cancelled result rather than isPersonAuth.
                        if (StringUtils.isNotEmpty(source)) {
                            ReallyCertificationActivity.start(NameCertificationActivity.this);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("isPersonAuth", true);
                            setResult(Activity.RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        GlobalToastUtils.showNormalShort(data.getMessage());
                    }
                } else {
                    GlobalToastUtils.showNormalShort("返回数据为空");
                }
            }
        });
    }
}
