/*
 * A sign-up screen whose phone, code and password fields and two buttons are appended in code to
 * the first child of the content view. The code button sends the trimmed phone number to
 * sendRegisterSms and toasts the server's result. The register button posts phone, code and
 * password as a JSON body to register behind a loading dialog, and closes the screen when the
 * reply code is 200. Both calls are asynchronous Retrofit enqueues, so their callbacks run after
 * the click has returned.
 */
package com.teldadex.zhihui.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.zhihui.bean.VerifyCodeResponse;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.Data;
import com.teldadex.zhihui.retrofit.RegisterBean;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册：手机号 + 短信验证码 + 密码（R.register）；成功后回到登录页用新账号登录。
 */
public class RegisterActivity extends UI {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The root of activity_register must be a LinearLayout, or this cast throws
        // ClassCastException. The views below are appended in the order they are added.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        phoneEdit = addEdit(root, "手机号", InputType.TYPE_CLASS_PHONE);
        Button codeButton = new Button(this);
        codeButton.setText("获取验证码");
        codeButton.setOnClickListener(v -> requestCode());
        root.addView(codeButton);
        codeEdit = addEdit(root, "验证码", InputType.TYPE_CLASS_NUMBER);
        // The text class plus the password variation masks the input.
        passwordEdit = addEdit(root, "密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button registerButton = new Button(this);
        registerButton.setText("注册");
        registerButton.setOnClickListener(v -> register());
        root.addView(registerButton);
    }

    private EditText addEdit(LinearLayout root, String hint, int inputType) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setInputType(inputType);
        root.addView(edit);
        return edit;
    }

    private void requestCode() {
        String phone = phoneEdit.getText().toString().trim();
        // Only emptiness is checked; the phone format is left to the server.
        if (TextUtils.isEmpty(phone)) {
            GlobalToastUtils.showNormalShort("请输入手机号");
            return;
        }
        ApiServices.getRetrofitService().sendRegisterSms(phone).enqueue(new Callback<VerifyCodeResponse>() {
            @Override
            public void onResponse(Call<VerifyCodeResponse> call, Response<VerifyCodeResponse> response) {
                VerifyCodeResponse result = response.body();
                // A null body, which Retrofit gives for a non-2xx status or an empty reply, counts
                // as failure, and so does a false result. The server's message is shown when
                // present.
                if (result != null && result.isResult()) {
                    GlobalToastUtils.showNormalShort("验证码已发送");
                } else {
                    GlobalToastUtils.showNormalShort(result == null || TextUtils.isEmpty(result.getMessage()) ? "获取验证码失败" : result.getMessage());
                }
            }

            @Override
            public void onFailure(Call<VerifyCodeResponse> call, Throwable t) {
                // Network and conversion errors end here with the generic failure toast.
                GlobalToastUtils.showNormalShort("获取验证码失败");
            }
        });
    }

    private void register() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Not trimmed, unlike phone and code, so leading or trailing spaces stay part of the
        // password.
        String password = passwordEdit.getText().toString();
        // All three fields must be non-empty before any request is made.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            GlobalToastUtils.showNormalShort("请填写手机号、验证码和密码");
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("phone", phone);
        json.addProperty("code", code);
        json.addProperty("password", password);
        // This okhttp3 create overload takes the media type first. The body has the form
        // {"phone":..,"code":..,"password":..}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // Shown before enqueue so it covers the whole request. Both callbacks dismiss it.
        LoadingDialogManager.show(this, "");
        ApiServices.getRetrofitService().register(body).enqueue(new Callback<Data<RegisterBean>>() {
            @Override
            public void onResponse(Call<Data<RegisterBean>> call, Response<Data<RegisterBean>> response) {
                LoadingDialogManager.dismiss();
                Data<RegisterBean> data = response.body();
                // Success means a parsed body whose code field is 200. Any other code, or a null
                // body, shows the server's message or the generic failure toast.
                if (data != null && data.getCode() == 200) {
                    GlobalToastUtils.showNormalShort("注册成功");
                    // finish only closes this screen; nothing is handed back to the caller.
                    finish();
                } else {
                    GlobalToastUtils.showNormalShort(data == null || TextUtils.isEmpty(data.getMessage()) ? "注册失败" : data.getMessage());
                }
            }

            @Override
            public void onFailure(Call<Data<RegisterBean>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("注册失败");
            }
        });
    }
}
