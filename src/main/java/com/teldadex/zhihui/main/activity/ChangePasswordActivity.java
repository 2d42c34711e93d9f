/*
 * Lets the signed-in user change their password through a form with the current, new and
 * confirmation fields. The commit button runs a fixed series of local checks, each of which stops
 * with a toast. Only then is the change sent to the auth service. The service result is mapped to
 * a message, and a success dialog closes the screen.
 */
package com.teldadex.zhihui.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.laiya.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The input fields are looked up in bindViews after setContentView and are read only when the
 * commit button is pressed.
 */
public class ChangePasswordActivity extends UI {

    ClearableEditTextWithIcon originPwdInput;
    ClearableEditTextWithIcon newPwdInput;
    ClearableEditTextWithIcon confirmPwdInput;
    Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_activity_layout);
        ActionBarConfig config = new ActionBarConfig();
        config.mode = R.string.change_pwd;
        setToolBar(R.id.toolbar, config);
        bindViews();
    }

    private void bindViews(){
        originPwdInput = findView(R.id.orgin_et);
        newPwdInput = findView(R.id.new_pwd_et);
        confirmPwdInput = findView(R.id.confirm_new_pwd_et);
        commitButton = findView(R.id.commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
    }

    // 新密码的正则表达式
    private static final String REGEX_PASSWORD = "^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])[a-zA-Z0-9]{7,}$";

    public boolean isPasswordValid(final String password) {
        Pattern pattern = Pattern.compile(REGEX_PASSWORD);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * Checks run in this order and the first failure wins: original empty, new empty, confirmation
     * empty, new differs from confirmation, new equals original, then the pattern check. Only
     * input that passes all of them reaches the auth service.
     */
    private void submitPasswordChange() {
        if (TextUtils.isEmpty(originPwdInput.getText().toString())) {
            GlobalToastUtils.showErrorShort("原密码为空");
            return;
        }
        if (TextUtils.isEmpty(newPwdInput.getText().toString())) {
            GlobalToastUtils.showErrorShort("新密码为空");
            return;
        }
        if (TextUtils.isEmpty(confirmPwdInput.getText().toString())) {
            GlobalToastUtils.showErrorShort("确认密码为空");
            return;
        }
        if (!newPwdInput.getText().toString().equals(confirmPwdInput.getText().toString())) {
            GlobalToastUtils.showErrorShort("新密码和确认密码不一致");
            return;
        }
        if (newPwdInput.getText().toString().equals(originPwdInput.getText().toString())) {
            GlobalToastUtils.showErrorShort("新密码和旧密码不能一致");
            return;
        }
        if (isPasswordValid(newPwdInput.getText().toString())) {
            SDKGlobal.getService(AuthService.class).changePassword
                    (SDKGlobal.currAccount(),
                            originPwdInput.getText().toString(),
                            newPwdInput.getText().toString()).setCallback(new RequestCallback<Integer>() {
                @Override
                public void onSuccess(Integer param) {
                    // A result of 0 means success and shows a single-button dialog that closes the
                    // screen. The codes 400, 404 and 401 map to parameter error, unknown user and
                    // wrong old password, and any other value gets a generic message.
                    if (param == 0) {
                        ConfirmDialog.showOneButtonDialog(ChangePasswordActivity.this, null,
                                "密码修改成功", null, false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                    } else if (param == 400) {
                        GlobalToastUtils.showNormalShort("参数错误");
                    } else if (param == 404) {
                        GlobalToastUtils.showNormalShort("用户不存在");
                    } else if (param == 401) {
                        GlobalToastUtils.showNormalShort("旧密码错误");
                    } else {
                        GlobalToastUtils.showNormalShort("请求异常");
                    }
                }

                @Override
                public void onFailed(int code) {
                    // Maps failure codes to the same messages as the success path, so a given code
                    // reads the same whichever callback delivers it.
                    if (code == 400) {
                        GlobalToastUtils.showNormalShort("参数错误");
                    } else if (code == 404) {
                        GlobalToastUtils.showNormalShort("用户不存在");
                    } else if (code == 401) {
                        GlobalToastUtils.showNormalShort("旧密码错误");
                    } else {
                        GlobalToastUtils.showNormalShort("请求异常");
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    GlobalToastUtils.showNormalShort("请求异常");
                }
            });
        } else {
            // Shown when the new password fails the pattern check, after all the other checks have
            // passed.
            GlobalToastUtils.showHintShort(getResources().getString(R.string.input_password));
        }
    }
}
