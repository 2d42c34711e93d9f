/*
 * Runs login with a phone number and an SMS code, from enabling buttons through to opening the
 * next screen. The text watchers enable the get-code button when the phone field is non-empty, and
 * enable the login button when both fields are non-empty. The get-code button validates the phone
 * and calls requestVerifyCode, which starts a 60-second countdown when the server reports success.
 * The login button checks the agreement box and calls login(), which validates the phone, calls
 * UIKitManager.loginAndRegister and then, on success, checkOrganizations. A single loading dialog
 * is shown before each request and dismissed in each of its callbacks.
 */
package com.teldadex.zhihui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.tracking.core.UmsAgentStatisticsProvider;
import com.teldadex.tracking.statisticsutil.AppAttr;
import com.teldadex.tracking.statisticsutil.EventType;
import com.teldadex.zhihui.IxteroApplication;
import com.teldadex.zhihui.bean.VerifyCodeResponse;
import com.teldadex.zhihui.databinding.ActivityVerifyCodeLoginBinding;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.organization.LoginOrganiseActivity;
import com.teldadex.zhihui.utils.SimpleTextWatcher;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.auth.LoginInfo;
import com.ixtero.laiya.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyCodeLoginActivity extends BaseUIActivity<ActivityVerifyCodeLoginBinding> implements CustomAdapt {

    private List<JoinedOrganizeModel> organizeModels = new ArrayList<>();
    /**
     * Holds the current timer so that cancelCountDown can stop it, both before a new one starts
     * and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Countdown length in seconds; startCountDown multiplies it by 1000L, so the total in
     * milliseconds is computed as a long.
     */
    private int countdownSeconds = 60;
    /**
     * Tick period in milliseconds, so onTick updates the button once per second.
     */
    private int tickIntervalMillis = 1000;

    /**
     * Runs after a successful login while the loading dialog is still showing, and every branch
     * dismisses it. When UserPrefs.isSupported() is true, the domain request is skipped and the
     * main page opens at once.
     */
    private void checkOrganizations() {
        if (UserPrefs.isSupported()) {
            LoadingDialogManager.dismiss();
            enterMainPage();
            return;
        }
        ApiServices.getRetrofitService().getUserDomains().enqueue(new Callback<BaseResponse<List<JoinedOrganizeModel>>>() {

            @Override
            public void onResponse(Call<BaseResponse<List<JoinedOrganizeModel>>> call,
                                   Response<BaseResponse<List<JoinedOrganizeModel>>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<List<JoinedOrganizeModel>> data = response.body();
                // The organization picker opens only for two or more domains. A null body, a null
                // result, or a list of zero or one entries all go to the main page. For example, 3
                // domains open LoginOrganiseActivity with the list under "organize_list".
                if (!UserPrefs.isSupported() && data != null && data.getResult() != null
                        && data.getResult().size() >= 2) {
                    Intent intent = new Intent(VerifyCodeLoginActivity.this, LoginOrganiseActivity.class);
                    // The cast is checked only at runtime, so the list returned by getResult must
                    // itself be Serializable.
                    intent.putExtra("organize_list", (Serializable) data.getResult());
                    startActivity(intent);
                    // finish() removes this screen from the back stack, so Back from the picker
                    // does not return here.
                    finish();
                } else {
                    enterMainPage();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<JoinedOrganizeModel>>> call,
                                  Throwable t) {
                LoadingDialogManager.dismiss();
                // A failed domain request marks the user as not an organization admin, and the
                // main page still opens.
                UserPrefs.setOrganizeAdmin(false);
                enterMainPage();
            }

        });
    }

    private void enterMainPage() {
        ApiServices.clearServices();
        MainActivity.start(VerifyCodeLoginActivity.this, null);
        // RESULT_OK goes to the activity that opened this screen through start() with request code
        // 90.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_code_login;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        getBinding().etPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Guards against a null Editable before the text is read.
                if (s == null) {
                    return;
                }
                // The get-code button depends only on the phone text. Login is enabled only when
                // StringUtils.isEmpty returns false for both the phone text and the code text.
                getBinding().tvGetVerifyCode.setEnabled(!StringUtils.isEmpty((CharSequence) s.toString()));
                getBinding().btnLogin.setEnabled(!StringUtils.isEmpty((CharSequence) s.toString()) && !StringUtils.isEmpty((CharSequence) getBinding().etVerifyCode.getText().toString()));
            }
        });
        getBinding().etVerifyCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // This mirrors the phone watcher, so either field can change last.
                // StringUtils.isEmpty does not trim, so whitespace counts here; login() trims
                // later.
                getBinding().btnLogin.setEnabled(!StringUtils.isEmpty((CharSequence) s.toString()) && !StringUtils.isEmpty((CharSequence) getBinding().etPhone.getText().toString()));
            }
        });
        getBinding().tvPasswordLogin.setOnClickListener(v -> {
            // Switches to password login and closes this screen.
            LoginActivity.start(VerifyCodeLoginActivity.this);
            finish();
        });
        getBinding().tvGetVerifyCode.setOnClickListener(v -> {
            AppCompatEditText mobileEditText = getBinding().etPhone;// 手机号码输入框
            if (mobileEditText == null) return;// 输入框为空直接返回
            String mobilePhoneNumber = mobileEditText.getText().toString().trim();// 获取输入框中的文本内容，并去掉前后的空格
            // The request is sent only when RegexUtils.isMobileSimple accepts the trimmed text. Otherwise only a toast
            // is shown.
            if (RegexUtils.isMobileSimple(mobilePhoneNumber)) {// 校验手机号码的合法性
                requestVerifyCode(mobilePhoneNumber);// 向服务器请求验证码
            } else {
                GlobalToastUtils.showNormalShort("请输入正确的手机号码");
            }
        });
        getBinding().tvForgetPassword.setOnClickListener(v -> {
            ForgetPasswordActivity.start(this);
        });
        getBinding().btnLogin.setOnClickListener(v -> {
            checkAgreementAndLogin();
        });
        // Both policy links append a string-resource path to ApiServices.getEcoUrl() and open the
        // result in NormalWebActivity.
        getBinding().tvServicePolicy.setOnClickListener(v -> NormalWebActivity.start(this, getString(R.string.setting_service_policy),
                ApiServices.getEcoUrl() + getResources().getString(R.string.service_agreement)));
        getBinding().tvPrivacyPolicy.setOnClickListener(v -> {
            NormalWebActivity.start(this, getString(R.string.setting_privacy_policy),
                    ApiServices.getEcoUrl() + getResources().getString(R.string.privacy_agreement));
        });

    }

    @SuppressLint("WrongConstant")
    private void checkAgreementAndLogin() {
        // Login is blocked until the agreement box is checked. KeyboardUtils.hideSoftInput(this) runs before the toast.
        if (!getBinding().cbAgreement.isChecked()) {
            KeyboardUtils.hideSoftInput(this);
            GlobalToastUtils.showNormalShort("请先勾选下方服务协议和隐私协议");
            return;
        }
        login();// 请求登录
    }

    @Override
    protected void initData() {

    }

    private void startCountDown() {
        // The running timer is cancelled first, so a second successful request restarts the
        // countdown instead of running two timers that overwrite the same button.
        cancelCountDown();
        // With the defaults this is 60 * 1000L = 60000 ms in total, ticking every 1000 ms.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000L, tickIntervalMillis) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms remaining shows as 59. Each tick also
                // keeps the button greyed and disabled.
                getBinding().tvGetVerifyCode.setText(millisUntilFinished / 1000 + "重新发送");
                getBinding().tvGetVerifyCode.setTextColor(ContextCompat.getColor(VerifyCodeLoginActivity.this, R.color.color_text_B2B2B2));
                getBinding().tvGetVerifyCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label, color and enabled state are restored so a
                // new code can be requested.
                getBinding().tvGetVerifyCode.setText(R.string.get_verify_code);
                getBinding().tvGetVerifyCode.setTextColor(ContextCompat.getColor(VerifyCodeLoginActivity.this, R.color.color_gray_666666));
                getBinding().tvGetVerifyCode.setEnabled(true);

            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that its callbacks no longer update this activity's views after it is
        // destroyed.
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * 使用手机号码和验证码登录
     */
    public void login() {
        AppCompatEditText mobileEditText = getBinding().etPhone;// 手机号码输入框
        if (mobileEditText == null) return;// 输入框为空直接返回
        String mobilePhoneNumber = mobileEditText.getText().toString().trim();// 获取输入框中的文本内容，并去掉前后的空格
        // The code is only trimmed here. Only the phone number is checked by RegexUtils.isMobileSimple before the
        // request.
        String verifyCodeTextFieldText = getBinding().etVerifyCode.getText().toString().trim();
        // 校验手机号码的合法性
        if (!RegexUtils.isMobileSimple(mobilePhoneNumber)) {
            GlobalToastUtils.showHintShort("手机号码格式错误");
            return;
        }
        // The account and initThirdPartySdks() are set up before the request. The loading dialog stays up
        // until checkOrganizations or a failure callback dismisses it.
        AppAttr.getInstance().setAccount(mobilePhoneNumber);
        IxteroApplication.getInstance().initThirdPartySdks();
        LoadingDialogManager.show(VerifyCodeLoginActivity.this, "");
        UIKitManager.loginAndRegister(mobilePhoneNumber, verifyCodeTextFieldText, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The loading dialog shown above is still up at this point; checkOrganizations
                // dismisses it on every path.
                checkOrganizations();
            }

            @Override
            public void onFailed(int code) {
                // Every failure code is logged as a tracking event, with the code in the label,
                // before the dialog is dismissed and a toast is chosen.
                UmsAgentStatisticsProvider.getInstance().onEvent("VerifyCode", VerifyCodeLoginActivity.this.getClass().getSimpleName(), EventType.NONE, "验证码登录  " + code);
                LoadingDialogManager.dismiss();
                // 根据code判断登录错误的类型，按以下code处理登录结果
                if (code == 4001) {
                    GlobalToastUtils.showErrorShort(R.string.login_account_not);
                } else if (code == 4002) {// 验证码错误
                    GlobalToastUtils.showErrorShort(R.string.verify_code_error);
                } else if (code == 4005) {
                    GlobalToastUtils.showNormalShort("登录失败, 无可用服务: " + code);
                } else if (code == 302 || code == 404) {
                    GlobalToastUtils.showErrorShort(R.string.login_failed_account_or_verify_code_error);
                } else if (code == 403){
                   // For 403 the toast text depends on SDKGlobal.getErrorCode(): 500 and 501 each
                   // have their own message, and any other value gets a generic one.
                   int err = SDKGlobal.getErrorCode();
                   String message;
                   if (err == 500){
                       message = "您的许可证已经到期，请尽快联系管理员检查并且更换新的许可证！";
                   } else if (err == 501) {
                       message = "当前在线人数已超出限制，您被禁止登陆，请联系管理员处理！";
                   } else {
                       message = "登录失败";
                   }
                    GlobalToastUtils.showErrorShort(message);
                } else {// 登录失败
                    GlobalToastUtils.showErrorShort("登录失败,请检查地址和网络");
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception from the SDK shows a fixed error toast and clears the dialog.
                // Nothing is logged to tracking on this path.
                GlobalToastUtils.showErrorShort(R.string.login_exception);
                LoadingDialogManager.dismiss();
            }
        });
    }

    private void requestVerifyCode(String mobile) {
        LoadingDialogManager.show(this, "");
        if (StringUtils.isEmpty((CharSequence) mobile)) return;
        ApiServices.getRetrofitService().getVerifyCode(mobile, false).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadingDialogManager.dismiss();
                try {
                    // The raw body is parsed with Gson into VerifyCodeResponse. The countdown
                    // starts only when isResult() is true; otherwise the server message is shown,
                    // if it is non-empty.
                    String body = response.body().string();
                    if (body != null) {
                        VerifyCodeResponse result = GsonUtils.fromJson(body, VerifyCodeResponse.class);
                        if (result.isResult()) {
                            startCountDown();
                        } else {
                            String message = result.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                GlobalToastUtils.showNormalShort(message);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading or parsing ends here, including the
                    // NullPointerException thrown when body() is null. The dialog has already been
                    // dismissed above.
                    e.printStackTrace();
                    GlobalToastUtils.showHintShort("获取验证码 解析异常!");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadingDialogManager.dismiss();
                // On a network failure the countdown does not start, so the button stays available
                // for another try.
                GlobalToastUtils.showHintShort("获取验证码 失败!");
            }
        });
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 720;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VerifyCodeLoginActivity.class);
        // The request code 90 is what the caller matches in onActivityResult when enterMainPage
        // returns RESULT_OK.
        activity.startActivityForResult(intent, 90);
    }
}
