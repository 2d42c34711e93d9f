/*
 * Lets the signed-in account change its password through a form with current and new password
 * fields. Each field has a show/hide toggle, and each edit of the new password recomputes a
 * strength level from 0 to 3 and lights that many meter segments. Confirm runs local validation
 * and either shows the first problem in the error tip or calls AuthService.changePassword. A
 * result code of 0 stores the encrypted new password and shows a dialog whose button closes the
 * screen, and other codes are mapped to messages. Focusing either field clears the tip.
 */
package com.teldadex.zhihui.main.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.zhihui.databinding.ActivityPasswordChangeBinding;
import com.teldadex.zhihui.login.ForgetPasswordActivity;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.util.AESEncryptorUtil;
import com.ixtero.laiya.R;

public class PasswordChangeActivity extends BaseUIActivity<ActivityPasswordChangeBinding> {
    /**
     * One instance is shared by both password fields.
     */
    private View.OnFocusChangeListener focusListener;
    /**
     * Written by updatePasswordStrength and read by updateSubmitButtons.
     */
    private int strengthLevel = 0;

    /**
     * Handles both non-zero results delivered to onSuccess and codes delivered to onFailed. 400,
     * 404 and 401 have their own messages, and any other code gets the generic one.
     */
    private void showErrorMessage(int code) {
        if (code == 400) {
            getBinding().tvErrorTip.setText("参数错误");
        } else if (code == 404) {
            getBinding().tvErrorTip.setText("用户不存在");
        } else if (code == 401) {
            getBinding().tvErrorTip.setText("当前密码错误");
        } else {
            getBinding().tvErrorTip.setText("请求异常");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_change;
    }

    @Override
    protected void initView() {
        getBinding().titleBar.tvTitle.setText(getResources().getString(R.string.password_setting));
        getBinding().titleBar.flBack.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void initListener() {
        focusListener = (view, hasFocus) -> {
            if (hasFocus) {
                getBinding().tvErrorTip.setText("");
            }
        };
        getBinding().etOldPassword.setOnFocusChangeListener(focusListener);
        getBinding().etNewPassword.setOnFocusChangeListener(focusListener);
        getBinding().etNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strength must be computed before the meter refreshes, or the meter would show
                // the previous edit's level.
                updatePasswordStrength(s.toString());
                updateSubmitButtons();
            }
        });

        getBinding().ivOldPasswordShow.setOnClickListener((v) -> {
            // Checks identity against the shared PasswordTransformationMethod instance: a masked
            // field becomes visible with the "show" icon, and any other state becomes masked
            // again.
            if (getBinding().etOldPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                getBinding().etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                getBinding().ivOldPasswordShow.setImageResource(R.drawable.ic_password_show);
            }else {
                getBinding().etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                getBinding().ivOldPasswordShow.setImageResource(R.drawable.ic_password_hint);
            }
        });

        getBinding().ivNewPasswordShow.setOnClickListener((v) -> {
            if (getBinding().etNewPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                getBinding().etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                getBinding().ivNewPasswordShow.setImageResource(R.drawable.ic_password_show);
            }else {
                getBinding().etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                getBinding().ivNewPasswordShow.setImageResource(R.drawable.ic_password_hint);
            }
        });

        getBinding().tvForgetPassword.setOnClickListener(v -> ForgetPasswordActivity.start(this));
        getBinding().btnConfirm.setOnClickListener(v -> {
            // An empty string from validateInputs means every check passed.
            String paramsValidationMessage = validateInputs();
            if (StringUtils.isEmpty(paramsValidationMessage)) {
                submitPasswordChange();
            } else {
                getBinding().tvErrorTip.setText(paramsValidationMessage);
            }
        });
    }

    /**
     * Runs the checks in order and returns the first failure. The empty and length checks use the
     * trimmed new password, so "  abcdefg " counts as 7 characters and is rejected. The equality
     * check compares the current password as typed with the trimmed new one.
     */
    public String validateInputs() {
        if (TextUtils.isEmpty(getBinding().etOldPassword.getText().toString().trim())) {
            return "当前密码为空";
        }
        if (TextUtils.isEmpty(getBinding().etNewPassword.getText().toString().trim())) {
            return "新密码为空";
        }
        if (getBinding().etOldPassword.getText().toString().equals(getBinding().etNewPassword.getText().toString().trim())) {
            return "新密码和当前密码相同";
        }
        if (getBinding().etNewPassword.getText().toString().trim().length() < 8) {
            return "密码长度在小于8位";
        }
        return "";
    }

    public void submitPasswordChange() {
        // Sends both fields exactly as typed, including any surrounding spaces.
        SDKGlobal.getService(AuthService.class).changePassword(
                SDKGlobal.currAccount(),
                getBinding().etOldPassword.getText().toString(),
                getBinding().etNewPassword.getText().toString()).setCallback(new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer param) {
                // 0 is treated as success; any other value goes to showErrorMessage.
                if (param == 0) {
                    // Saves the new password, AES-encrypted, under the "password" key.
                    SPUtils.getInstance().put("password", AESEncryptorUtil.encrypt(getBinding().etNewPassword.getText().toString()));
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
                // Exceptions show a toast instead of writing to the error tip.
                GlobalToastUtils.showErrorShort("请求异常");
            }
        });
    }

    /**
     * Lights meter segments cumulatively: level 1 enables weak, 2 adds medium and 3 adds strong.
     * updatePasswordStrength produces no value outside 0–3.
     */
    public void updateSubmitButtons() {
        if (strengthLevel == 0) {
            getBinding().viewStrengthWeak.setEnabled(false);
            getBinding().viewStrengthMedium.setEnabled(false);
            getBinding().viewStrengthStrong.setEnabled(false);
        } else if (strengthLevel == 1) {
            getBinding().viewStrengthWeak.setEnabled(true);
            getBinding().viewStrengthMedium.setEnabled(false);
            getBinding().viewStrengthStrong.setEnabled(false);
        } else if (strengthLevel == 2) {
            getBinding().viewStrengthWeak.setEnabled(true);
            getBinding().viewStrengthMedium.setEnabled(true);
            getBinding().viewStrengthStrong.setEnabled(false);
        } else if (strengthLevel == 3) {
            getBinding().viewStrengthWeak.setEnabled(true);
            getBinding().viewStrengthMedium.setEnabled(true);
            getBinding().viewStrengthStrong.setEnabled(true);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 更新密码强度
     */
    private void updatePasswordStrength(String input) {
        // Uses matches(), which tests the whole string, and the first matching rule sets the
        // level. Input under 8 characters gives 0. All digits, all ASCII letters or all non-word
        // characters give 1. No digits, only digits and symbols, or only word characters give 2.
        // Anything else gives 3. For example, "12345678" gives 1, "abcd!!!!" and "abcd1234" give
        // 2, and "ab12!!!!" gives 3. Underscores count as word characters, so "________" gives 2.
        // Non-ASCII letters count as non-word characters.
        if (StringUtils.isEmpty(input) || input.length() < 8) {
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
