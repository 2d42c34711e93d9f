package com.teldadex.zhihui.main.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.blankj.utilcode.util.m;
import com.blankj.utilcode.util.p;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.zhihui.databinding.ActivityPasswordChangeBinding;
import com.teldadex.zhihui.login.ForgetPasswordActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.laiya.R;

public class PasswordChangeActivity extends BaseUIActivity<ActivityPasswordChangeBinding> {
    private View.OnFocusChangeListener focusListener;
    private int strengthLevel = 0;

    private void showErrorMessage(int code) {
        if (code == 400) {
            j().k.setText("参数错误");
        } else if (code == 404) {
            j().k.setText("用户不存在");
        } else if (code == 401) {
            j().k.setText("当前密码错误");
        } else {
            j().k.setText("请求异常");
        }
    }

    @Override
    protected int k() {
        return R.layout.activity_password_change;
    }

    @Override
    protected void l() {
        j().j.d.setText(getResources().getString(R.string.password_setting));
        j().j.a.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void m() {
        focusListener = (view, hasFocus) -> {
            if (hasFocus) {
                j().k.setText("");
            }
        };
        j().c.setOnFocusChangeListener(focusListener);
        j().b.setOnFocusChangeListener(focusListener);
        j().b.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePasswordStrength(s.toString());
                updateSubmitButtons();
            }
        });

        j().f.setOnClickListener((v) -> {
            if (j().c.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                j().c.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                j().f.setImageResource(R.drawable.ic_password_show);
            }else {
                j().c.setTransformationMethod(PasswordTransformationMethod.getInstance());
                j().f.setImageResource(R.drawable.ic_password_hint);
            }
        });

        j().e.setOnClickListener((v) -> {
            if (j().b.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                j().b.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                j().e.setImageResource(R.drawable.ic_password_show);
            }else {
                j().b.setTransformationMethod(PasswordTransformationMethod.getInstance());
                j().e.setImageResource(R.drawable.ic_password_hint);
            }
        });

        j().d.setOnClickListener(v -> ForgetPasswordActivity.start(this));
        j().a.setOnClickListener(v -> {
            String paramsValidationMessage = validateInputs();
            if (p.a((CharSequence) paramsValidationMessage)) {
                submitPasswordChange();
            } else {
                j().k.setText(paramsValidationMessage);
            }
        });
    }

    public String validateInputs() {
        if (TextUtils.isEmpty(j().c.getText().toString().trim())) {
            return "当前密码为空";
        }
        if (TextUtils.isEmpty(j().b.getText().toString().trim())) {
            return "新密码为空";
        }
        if (j().c.getText().toString().equals(j().b.getText().toString().trim())) {
            return "新密码和当前密码相同";
        }
        if (j().b.getText().toString().trim().length() < 8) {
            return "密码长度在小于8位";
        }
        return "";
    }

    public void submitPasswordChange() {
        SDKGlobal.getService(AuthService.class).changePassword(
                SDKGlobal.currAccount(),
                j().c.getText().toString(),
                j().b.getText().toString()).setCallback(new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer param) {
                if (param == 0) {
                    m.a().b("password", j().b.getText().toString());
                    ConfirmDialog.showOneButtonDialog(PasswordChangeActivity.this, null,
                            "密码修改成功", null, false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                } else {
                    showErrorMessage(param);
                }
            }

            @Override
            public void onFailed(int code) {
                showErrorMessage(code);
            }

            @Override
            public void onException(Throwable exception) {
                GlobalToastUtils.showErrorShort("请求异常");
            }
        });
    }

    public void updateSubmitButtons() {
        if (strengthLevel == 0) {
            j().g.setEnabled(false);
            j().i.setEnabled(false);
            j().h.setEnabled(false);
        } else if (strengthLevel == 1) {
            j().g.setEnabled(true);
            j().i.setEnabled(false);
            j().h.setEnabled(false);
        } else if (strengthLevel == 2) {
            j().g.setEnabled(true);
            j().i.setEnabled(true);
            j().h.setEnabled(false);
        } else if (strengthLevel == 3) {
            j().g.setEnabled(true);
            j().i.setEnabled(true);
            j().h.setEnabled(true);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 更新密码强度
     */
    private void updatePasswordStrength(String input) {
        if (p.a((CharSequence) input) || input.length() < 8) {
            strengthLevel = 0;
        } else if (input.matches("\\d*")) {
            strengthLevel = 1;
        } else if (input.matches("[a-zA-Z]+")) {
            strengthLevel = 1;
        } else if (input.matches("\\W+$")) {
            strengthLevel = 1;
        } else if (input.matches("\\D*")) {
            strengthLevel = 2;
        } else if (input.matches("[\\d\\W]*")) {
            strengthLevel = 2;
        } else if (input.matches("\\w*")) {
            strengthLevel = 2;
        } else if (input.matches("[\\w\\W]*")) {
            strengthLevel = 3;
        }
    }

}
