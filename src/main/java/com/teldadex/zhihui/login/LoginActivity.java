/*
 * Runs the sign-in screen, which offers password login, a one-click phone-number login through
 * JVerificationInterface, and shortcuts to code login, registration, password reset and the
 * agreement pages. A password login goes through UIKitManager.login2. A one-click token is first
 * traded for credentials by loginByToken2 and then passed to UIKitManager.loginWithSdkToken. Both
 * paths end in checkUserOrganizations, which either opens an organization picker or calls
 * finishLogin. The requestCode field, read from the launching intent, decides whether a finished
 * login returns RESULT_OK to the caller or opens MainActivity. Five quick taps on the logo open a
 * dialog that rewrites the stored server address.
 */
package com.teldadex.zhihui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PrivacyBean;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.CustomToast;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.UIKitManager;
import com.teldadex.sdk.uikit.util.common.system.DensityUtil;
import com.teldadex.tracking.core.UmsAgentStatisticsProvider;
import com.teldadex.tracking.statisticsutil.AppAttr;
import com.teldadex.tracking.statisticsutil.EventType;
import com.teldadex.tracking.statisticsutil.UmsAgent;
import com.teldadex.zhihui.IxteroApplication;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.organization.LoginOrganiseActivity;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.RegisterBean;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.sdk.AbortableFuture;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.sdk.auth.LoginInfo;
import com.ixtero.android.util.AESEncryptorUtil;
import com.ixtero.laiya.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录
 */

public class LoginActivity extends UI implements View.OnKeyListener, View.OnClickListener, CustomAdapt {

    /**
     * Holds the password login started by doLogin. The loading dialog's cancel handler aborts it
     * only while it is non-null. resetLoginState sets it back to null once a result arrives, so a
     * later cancel cannot abort a request that has already finished.
     */
    private AbortableFuture<LoginInfo> loginFuture;
    private ClearableEditTextWithIcon accountEdit;
    private ClearableEditTextWithIcon passwordEdit;
    private ImageView showPasswordView;
    private TextView loginButton;
    private TextView forgetPasswordView;
    private TextView registerView;
    private TextView phoneLoginView;
    private CheckBox agreementCheckBox;
    /**
     * Taken from the "request_code_login" extra, or -1 when the extra is absent. The value 520
     * makes finishLogin return RESULT_OK instead of opening MainActivity, and it also stops
     * doLogin from caching the password.
     */
    private int requestCode;
    /**
     * Counts logo taps for the hidden server switch. It goes back to 0 once the fifth tap opens
     * the dialog.
     */
    private int logoClickCount;
    /**
     * Set only on the first tap of a series and on a tap that arrives too late. Because of that,
     * every later tap in a series is measured against this same start time.
     */
    private long lastLogoClickTime;

    /**
     * ************************************ 自己定义方法 ***************************************
     */

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when both fields hold at least one character. Both fields
            // share this one watcher, so an edit to either field re-checks both.
            boolean enable = accountEdit.getText().length() > 0 &&
                    passwordEdit.getText().length() > 0;
            updateLoginButton(LoginActivity.this, loginButton, enable);
        }
    };

    // 检查用户所属的组织信息
    private void checkUserOrganizations() {
        // When UserPrefs.isSupported() is true, the domain query is skipped and the login
        // completes at once. The loading dialog still has to be dismissed here, because the
        // one-click path leaves it showing.
        if (UserPrefs.isSupported()) {
            LoadingDialogManager.dismiss();
            finishLogin();
            return;
        }
        Call<BaseResponse<List<JoinedOrganizeModel>>> orgCall = ApiServices.getRetrofitService().getUserDomains();
        orgCall.enqueue(new Callback<BaseResponse<List<JoinedOrganizeModel>>>() {
            @Override
            public void onFailure(Call<BaseResponse<List<JoinedOrganizeModel>>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                // A failed domain query still completes the login, but the user is first marked as
                // having no organization.
                UserPrefs.setHasOrganization(false);
                finishLogin();
            }

            @Override
            public void onResponse(Call<BaseResponse<List<JoinedOrganizeModel>>> call,
                                   Response<BaseResponse<List<JoinedOrganizeModel>>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<List<JoinedOrganizeModel>> modelList = response.body();
                // The picker opens only for two or more organizations. A missing body, a null
                // result, an empty list or a single organization all fall through to finishLogin,
                // and the organization flag is left unchanged.
                if (!UserPrefs.isSupported() && modelList != null && modelList.getResult() != null
                        && modelList.getResult().size() >= 2) { // 有多个组织进入选择界面
                    Intent intent = new Intent(LoginActivity.this, LoginOrganiseActivity.class);
                    // The organization list goes to LoginOrganiseActivity as a Serializable extra.
                    // That screen takes over the rest of the flow, so this activity finishes
                    // without calling finishLogin.
                    intent.putExtra("organize_list", (Serializable) modelList.getResult());
                    startActivity(intent);
                    LoginActivity.this.finish();
                } else {
                    finishLogin();
                }
            }
        });
    }

    // 完成登录后需要做的事情
    private void finishLogin() {
        // A caller that started this screen with request code 520 gets RESULT_OK and stays where
        // it was. Every other launch, including the default -1, opens MainActivity.
        if (requestCode == 520) {
            setResult(Activity.RESULT_OK);
        } else {
            MainActivity.start(this, null);
        }
        // The pending login data is cleared on both branches before the activity closes.
        UserPrefs.setPendingLoginData("");
        finish();
    }

    /**
     * Must run before initAccountInput. The text watcher updates loginButton, which is only
     * assigned here.
     */
    private void bindViews() {
        phoneLoginView = findView(R.id.tv_phone_login);
        phoneLoginView.setOnClickListener(this);
        forgetPasswordView = findView(R.id.tv_forget_psw);
        forgetPasswordView.setOnClickListener(this);
        showPasswordView = findView(R.id.iv_show_psw);
        showPasswordView.setOnClickListener(this);
        loginButton = findView(R.id.tv_login_btn);
        loginButton.setOnClickListener(this);
        registerView = findView(R.id.tv_register);
        registerView.setOnClickListener(this);
        agreementCheckBox = findViewById(R.id.rb_agree_agreement);
        findViewById(R.id.iv_app_logo).setOnClickListener(this);
        findViewById(R.id.tv_service_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);
        findViewById(R.id.tvQuickLogin).setOnClickListener(this);
    }

    @SuppressLint("StaticFieldLeak")
    private void doLogin() {
        // 在登陆前初始化第三方组件
        IxteroApplication.getInstance().initThirdPartySdks();
        // The dialog can be cancelled, but not by touching outside it. Cancelling aborts the
        // in-flight login and clears the loading state.
        LoadingDialogManager
                .show(LoginActivity.this, null, getString(R.string.logining), true, dialog -> {
                    // 设置取消回调
                    if (loginFuture != null) {
                        loginFuture.abort();
                        resetLoginState();
                    }
                })
                .setCanceledOnTouchOutside(false);
        // The account is lower-cased and trimmed before it is sent and before it is recorded in
        // AppAttr. The password is sent exactly as typed.
        final String account = accountEdit.getEditableText().toString().toLowerCase().trim();
        final String password = passwordEdit.getEditableText().toString();
        AppAttr.getInstance().setAccount(account);
        loginFuture = UIKitManager.login2(account, password, new RequestCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo param) {
                // 清除之前的缓存
                ApiServices.clearServices();
                // 绑定统计账号
                UmsAgent.getInstance().bindUserID(param.getAccount());
                // Records a fixed success label under the "login" event for this screen.
                UmsAgentStatisticsProvider.getInstance().onEvent("login", LoginActivity.class.getSimpleName(),
                        EventType.NONE, "\u624b\u52A8\u767B\u5F55\u6210\u529F");

                // Dismisses the loading dialog and releases loginFuture before the organization
                // lookup starts.
                resetLoginState();

                // The password is stored in SPUtils under "password" only after an ordinary login,
                // not a 520 launch. It is passed through AESEncryptorUtil.encrypt first.
                if (requestCode != 520) {
                    // 保存当前登录的密码到缓存
                    SPUtils.getInstance().put("password", AESEncryptorUtil.encrypt(password));
                }

                // Only a successful login reaches the organization check. The failure and
                // exception callbacks stay on this screen.
                checkUserOrganizations();
            }

            @Override
            public void onFailed(int code) {
                // The failure event carries the numeric code appended to its label, so each
                // failure reason is logged separately.
                UmsAgentStatisticsProvider.getInstance().onEvent("login", LoginActivity.class.getSimpleName(),
                        EventType.NONE, "\u624B\u52A8\u767B\u5F55\u5931\u8D25 " + code);
                resetLoginState();
                // Maps each server code to a message. 4001 means an unknown account and 4002 a
                // wrong password. 4005 shows the code in the text, and 302 and 404 share the
                // generic failure string. 403 reads a second error code from SDKGlobal. 4004 and
                // 99 have their own messages, and every other code gets the address-and-network
                // hint.
                if (code == 4001) {
                    GlobalToastUtils
                            .showErrorShort(R.string.login_account_not);
                } else if (code == 4002) {
                    GlobalToastUtils
                            .showErrorShort(R.string.login_password_error);
                } else if (code == 4005) {
                    GlobalToastUtils
                            .showErrorShort("登录失败, 无可用服务: " + code);
                } else if (code == 302 || code == 404) {
                    GlobalToastUtils
                            .showErrorShort(R.string.login_failed);
                } else if (code == 403) {
                    // For a 403, the message depends on SDKGlobal's stored code. A value of 500
                    // gives the licence-expired text, 501 the online-limit text, and any other
                    // value a plain failure message.
                    int errorCode = SDKGlobal.getErrorCode();
                    String toastMsg;
                    switch (errorCode) {
                        case 500:
                            toastMsg = "您的许可证已经到期，请尽快联系管理员检查并且更换新的许可证！";
                            break;
                        case 501:
                            toastMsg = "当前在线人数已超出限制，您被禁止登陆，请联系管理员处理！";
                            break;
                        default:
                            toastMsg = "登录失败";
                    }
                    GlobalToastUtils.showErrorShort(toastMsg);
                } else if (code == 4004) {
                    GlobalToastUtils
                            .showErrorShort("该账号不存在");
                } else if (code == 99) {
                    GlobalToastUtils
                            .showErrorShort("访问用户服务失败");
                } else {
                    GlobalToastUtils
                            .showErrorShort("登录失败,请检查地址和网络");
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception shows the login_exception string and releases the loading state,
                // like a failure does.
                GlobalToastUtils
                        .showErrorShort(R.string.login_exception);
                resetLoginState();
            }
        });
    }

    // 极光一键登录
    private void startOneClickLogin() {
        LoginSettings settings = new LoginSettings();
        // The auth page is set to close itself once it returns a result, and it times out after 15
        // * 1000 = 15000 ms.
        settings.setAutoFinish(true);
        settings.setTimeout(15 * 1000);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
            }
        });
        JVerificationInterface.loginAuth(this, settings, (code, token, msg) -> {
            // Only code 6000 continues to the token exchange. Any other result code does nothing
            // here.
            if (code == 6000) {
                // The loading dialog stays up through the token exchange and the SDK login. It is
                // dismissed on each failure path, and by checkUserOrganizations on success.
                LoadingDialogManager.show(LoginActivity.this, "");
                // The account field is emptied, so the password form shows no leftover account
                // while the token login runs.
                accountEdit.setText("");
                loginByToken2(token);
            }
        });
    }

    /**
     * Shared by every outcome of doLogin so that a finished request always drops its future and
     * hides the dialog.
     */
    private void resetLoginState() {
        loginFuture = null;
        LoadingDialogManager.dismiss();
    }

    private void checkKickOut() {
        // requestCode is read here because checkKickOut runs first in onCreate and finishLogin
        // depends on it.
        requestCode = getIntent().getIntExtra("request_code_login", -1);
        if (getIntent().getBooleanExtra("KICK_OUT", false)) {
            // 被踢出后显示提示
            int clientType = UcSTARSDKClient.getService(AuthService.class).getKickedClientType();
            String client;
            switch (clientType) {
                case 16:
                    client = "网页端";
                    break;
                case 4:
                    client = "电脑端";
                    break;
                case 32:
                    client = "服务端";
                    break;
                default:
                    client = "移动端";
                    break;
            }
            // A kicked-out user sees a one-button notice instead of the automatic one-click login,
            // which only runs on the else branch.
            ConfirmDialog.showOneButtonDialog(this, getString(R.string.kickout_notify),
                    String.format(getString(R.string.kickout_content), client), getString(R.string.ok), true, null);
        } else {
            setupVerifyLogin();
        }
    }

    // 检查登录协议是否已经勾选
    @SuppressLint("WrongConstant")
    private void checkAgreementAndLogin() {
        // Without the agreement box ticked, the keyboard is hidden and a hint is shown, and no
        // login request is made.
        if (!agreementCheckBox.isChecked()) {
            KeyboardUtils.hideSoftInput(this);
            GlobalToastUtils.showNormalShort("请先勾选下方服务协议和隐私协议");
        } else {
            doLogin();
        }
    }

    private void initAccountInput() {
        accountEdit = findView(R.id.edit_login_account);
        passwordEdit = findView(R.id.edit_login_password);
        // Both fields accept at most 32 characters. Longer pasted text is cut at the filter.
        accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        accountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        // The key listener always returns false (see onKey), so key presses in the password field
        // keep their default handling.
        passwordEdit.setOnKeyListener(this);

        String account = UserPrefs.getLoginAccount();
        // The account field is prefilled from UserPrefs. setText runs the watcher, and because the
        // password field is still empty, the button starts disabled.
        accountEdit.setText(account);
    }

    // 配置并发起极光一键登录
    private void setupVerifyLogin() {
        // 清空预登录缓存
        JVerificationInterface.clearPreLoginCache();
        // 检测当前网络环境是否可以开启认证服务
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(this);
        // When the network cannot use one-click verification, the method returns without any
        // message. Only the tvQuickLogin click path warns the user.
        if (!verifyEnable) {
            return;
        }
        // The login button is the screen width less a 56 dp side margin. pWH is in pixels, and
        // px2dp converts it back for setLogBtnWidth. For example, at density 3 a 1080 px screen
        // gives 1080 - 168 = 912 px, which is 304 dp.
        int pWH = DensityUtil.screenWidth - DensityUtil.dip2px(56);
        int logBtnWidth = DensityUtil.px2dp(pWH);
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();
        builder.setNavText("");

        //状态栏
        builder.setStatusBarHidden(true);//是否隐藏状态栏。默认需要显示状态栏。

        //自定义授权页背景图
        builder.setAuthBGImgPath("ic_auth_bg_image");

        //Logo
        builder.setLogoOffsetY(64);
        builder.setLogoImgPath("ic_auth_logo");

        //号码栏
        builder.setNumberColor(0xFF333333);//号码字体颜色
        builder.setNumberTextBold(true);
        builder.setNumberSize(28);
        builder.setNumFieldOffsetY(150);//号码栏Y轴偏移量，单位dp

        //Slogan（标语）
        builder.setSloganTextColor(0xFF999999);//标语字体颜色
        builder.setSloganTextSize(12);//标语字体大小
        builder.setSloganOffsetY(190);//标语Y轴偏移量，单位dp

        //导航栏
        builder.setNavTransparent(true);//导航栏透明
        builder.setNavReturnImgPath("ic_auth_nav_back");//导航返回按钮icon
        builder.setNavReturnBtnHeight(24);//返回图标的高,单位dp
        builder.setNavReturnBtnWidth(24);//返回图标的宽,单位dp

        //隐私条款
        builder.setCheckedImgPath("ic_auth_checked");
        builder.setUncheckedImgPath("ic_auth_uncheck");

        //登录按钮
        builder.setLogBtnImgPath("button_selector_main");//登录按钮图片
        builder.setLogBtnTextColor(Color.WHITE);
        builder.setLogBtnText("本机号码一键登录");
        builder.setLogBtnTextSize(18);
        builder.setLogBtnOffsetY(260);
        builder.setLogBtnWidth(logBtnWidth);
        builder.setLogBtnHeight(44);


        builder.setAppPrivacyColor(0xFF666666, 0xFF4876F9);//条款基本颜色和协议名称颜色

        // Two agreement links are shown on the auth page. Each URL is ApiServices.getEcoUrl()
        // followed by a path from string resources, the same URLs the tvPrivacy and tvService
        // clicks open. The third argument is the separator placed before the name.
        List<PrivacyBean> privacyList = new ArrayList<>();
        privacyList.add(new PrivacyBean("隐私协议", ApiServices.getEcoUrl() + getResources().getString(R.string.privacy_agreement), "、"));
        privacyList.add(new PrivacyBean("服务协议", ApiServices.getEcoUrl() + getResources().getString(R.string.service_agreement), "和"));
        builder.setPrivacyNameAndUrlBeanList(privacyList);
        builder.setPrivacyText("我已阅读并同意", "");

        //协议名称带书名号
        builder.setPrivacyWithBookTitleMark(true);
        builder.setPrivacyCheckboxSize(14);
        builder.setPrivacyCheckboxHidden(false);
        builder.setPrivacyTextCenterGravity(true);
        // The privacy box starts unticked. Tapping login without ticking it shows the CustomToast
        // set up just below.
        builder.setPrivacyState(false);
        builder.setPrivacyTextSize(14);//条款字体大小，单位SP

        builder.enableHintToast(true, new CustomToast(this, "请先勾选下方协议", Toast.LENGTH_SHORT));

        builder.setPrivacyNavColor(Color.parseColor("#FFFFFFFF"));
        builder.setPrivacyNavTitleTextColor(0xFF333333);
        builder.setPrivacyNavTitleTextSize(18);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.nim_actionbar_dark_back_icon);
        RelativeLayout.LayoutParams disPlays = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        disPlays.addRule(RelativeLayout.CENTER_VERTICAL);
        disPlays.setMargins(15, 0, 0, 0);
        imageView.setLayoutParams(disPlays);
        builder.setPrivacyNavReturnBtn(imageView);

        builder.setPrivacyStatusBarColorWithNav(true);
        builder.setPrivacyStatusBarDarkMode(true);
        builder.setPrivacyVirtualButtonTransparent(false);
        builder.setPrivacyStatusBarTransparent(true);
        builder.setPrivacyMarginL(DensityUtil.dip2px(16));
        builder.setPrivacyMarginR(DensityUtil.dip2px(16));
        builder.setPrivacyMarginB(DensityUtil.dip2px(16));
        // The "其他方式登录" text sits 340 dp from the top, pushed down by a top margin and centred
        // horizontally. The 340 dp value is converted to pixels by DensityUtil.dip2px.
        int privacyHeight = DensityUtil.dip2px(340);
        RelativeLayout.LayoutParams privacyLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        privacyLayoutParams.setMargins(0, privacyHeight, 0, 0);
        privacyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView customText = new TextView(this);
        customText.setTextColor(getColor(R.color.color_black_ff666666));
        customText.setText("其他方式登录");
        customText.setTextSize(14);
        customText.setLayoutParams(privacyLayoutParams);
        // Adds the custom text view with the flag set to true and an empty click callback, so no
        // code of this class runs when it is tapped.
        builder.addCustomView(customText, true, (context, view) -> {
        });
        JVerificationInterface.setCustomUIWithConfig(builder.build());
        JVerificationInterface.setDebugMode(false);
        // The one-click flow starts right away if the SDK is already initialised. Otherwise it
        // starts after init, and only when init returns 8000.
        if (JVerificationInterface.isInitSuccess()) {
            startOneClickLogin();
        } else {
            JVerificationInterface.init(getApplication(), (code, msg) -> {
                if (code == 8000) {
                    // SDK初始化成功后调用一键登录
                    startOneClickLogin();
                }
            });
        }
    }

    // 修改本地服务器访问地址
    public void showServerSettingDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.server_setting_layout, null);
        EditText serverIpET = view.findViewById(R.id.server_ip);
        EditText serverPortET = view.findViewById(R.id.server_port);
        String serverIp = UserPrefs.getServerIp();
        String serverPort = UserPrefs.getServerPort();
        serverIpET.setText(serverIp);
        serverPortET.setText(serverPort);
        // The new IP and port are saved as typed, with no format check, even when they are empty.
        alert.setTitle("服务器地址设置")
                .setView(view)
                .setPositiveButton("确定", (dialog, which) -> {
                    String newIp = serverIpET.getText().toString();
                    String newPort = serverPortET.getText().toString();
                    UserPrefs.setServerIp(newIp);
                    UserPrefs.setServerPort(newPort);
                    if ((!TextUtils.isEmpty(serverIp) && !serverIp.equals(newIp)) || (!TextUtils.isEmpty(serverPort) && !serverPort.equals(newPort))) {
                        GlobalToastUtils.showSuccessShort("修改成功");
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                })
                .setCancelable(false);

        AlertDialog dialog = alert.create();
        dialog.show();

        // The button colours are set after show(), because AlertDialog.getButton returns null
        // until the dialog has been shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_blue_55affc));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    @SuppressLint("CheckResult")
    public void showServerSelectDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("操作提示");
        builder.content("服务器环境选择");
        builder.items(R.array.server_url_list);
        builder.cancelable(false);
        // A tap on the "手动设置" item opens the manual dialog. Any other item writes a preset
        // address.
        builder.itemsCallback((dialog, view, which, text) -> {
            dialog.dismiss();
            final String operate = "手动设置";
            if (text.equals(operate)) { // 手动设置
                // The manual dialog is opened 500 ms later on the main thread, after this list
                // dialog has been dismissed.
                Observable.just("")
                        .delay(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<String>) ignored -> showServerSettingDialog());
            } else {
                String serverIp = UserPrefs.getServerIp();
                String serverPort = UserPrefs.getServerPort();
                String newIp = "";
                // For indices 0 to 3, newIp is read from the same string resource. Any other index
                // leaves it as the empty string.
                switch (which) {
                    case 0:
                        newIp = SDKGlobal.getContext().getString(R.string.server_ip_qqtech);
                        break;
                    case 1:
                        newIp = SDKGlobal.getContext().getString(R.string.server_ip_qqtech);
                        break;
                    case 2:
                        newIp = SDKGlobal.getContext().getString(R.string.server_ip_qqtech);
                        break;
                    case 3:
                        newIp = SDKGlobal.getContext().getString(R.string.server_ip_qqtech);
                        break;
                }
                UserPrefs.setServerIp(newIp);
                // The port is always set to 8092. ApiServices.clearServices() then drops the
                // cached services, so later requests use the new address.
                UserPrefs.setServerPort("8092");
                ApiServices.clearServices();
                if ((!TextUtils.isEmpty(serverIp) && !serverIp.equals(newIp)) || (!TextUtils.isEmpty(serverPort) && !serverPort.equals("8092"))) {
                    GlobalToastUtils.showSuccessShort("修改成功");
                }
            }
        });
        builder.show();
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_psw: {
                // The password's visibility is toggled by checking whether the field currently
                // uses the shared PasswordTransformationMethod instance. The eye icon is switched
                // to match.
                if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordView.setImageResource(R.drawable.ic_login_show_psw);
                    UmsAgentStatisticsProvider.getInstance().onEvent("click", LoginActivity.class.getSimpleName(),
                            EventType.CLICK, "明文开眼");
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordView.setImageResource(R.drawable.ic_login_hide_psw);
                    UmsAgentStatisticsProvider.getInstance().onEvent("click", LoginActivity.class.getSimpleName(),
                            EventType.CLICK, "加密闭眼");
                }
            }
            break;
            case R.id.tv_login_btn:
                UmsAgentStatisticsProvider.getInstance().onEvent("click", LoginActivity.class.getSimpleName(),
                        EventType.CLICK, "登录");
                // The agreement checkbox is checked before any login starts. The click itself is
                // logged first.
                checkAgreementAndLogin();
                break;
            case R.id.tv_phone_login:
                VerifyCodeLoginActivity.start(this);
                UmsAgentStatisticsProvider.getInstance().onEvent("click", LoginActivity.class.getSimpleName(),
                        EventType.CLICK, "验证码登录");
                break;
            case R.id.tv_register:
                UmsAgentStatisticsProvider.getInstance().onEvent("click", LoginActivity.class.getSimpleName(),
                        EventType.CLICK, "注册");
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_psw:
                ForgetPasswordActivity.start(this);
                UmsAgentStatisticsProvider.getInstance().onEvent("click", LoginActivity.class.getSimpleName(),
                        EventType.CLICK, "忘记密码");
                break;
            case R.id.iv_app_logo: {
                // The first tap starts a series at count 1. A later tap within 600 ms of
                // lastLogoClickTime adds one. For example, taps at 0, 150, 300, 450 and 590 ms
                // reach 5, which opens the server list and resets the count. A tap at 700 ms
                // instead only restarts the timer.
                if (logoClickCount == 0) {
                    logoClickCount++;
                    lastLogoClickTime = System.currentTimeMillis();
                } else {
                    if ((System.currentTimeMillis() - lastLogoClickTime) <= 600) {
                        logoClickCount++;
                        // 点击次数达到5次后，显示服务器切换弹框
                        if (logoClickCount >= 5) {
                            logoClickCount = 0;
                            showServerSelectDialog();
                            UmsAgentStatisticsProvider.getInstance().onEvent("click", LoginActivity.class.getSimpleName(),
                                    EventType.CLICK, "更换服务器" + logoClickCount);
                        }
                    } else {
                        lastLogoClickTime = System.currentTimeMillis();
                        if (logoClickCount - 1 < 0)
                            logoClickCount -= 1;
                    }
                }
            }
            break;
            case R.id.tv_privacy_agreement:
                //  查看隐私政策
                NormalWebActivity.start(this, getString(R.string.setting_privacy_policy), ApiServices.getEcoUrl() + getResources().getString(R.string.privacy_agreement));
                break;
            case R.id.tv_service_agreement:
                //  查看服务政策
                NormalWebActivity.start(this, getString(R.string.setting_service_policy), ApiServices.getEcoUrl() + getResources().getString(R.string.service_agreement));
                break;
            case R.id.tvQuickLogin: {
                // The network check runs again here so the user gets a toast when the number
                // cannot be verified.
                boolean verifyEnable = JVerificationInterface.checkVerifyEnable(this);
                if (!verifyEnable) {
                    GlobalToastUtils.showNormalShort("当前手机号码不支持使用");
                    return;
                }
                LoadingDialogManager.show(this, "");
                setupVerifyLogin();
                // The loading dialog is dismissed after 2 * 1000 = 2000 ms, whether or not the
                // auth page has appeared by then.
                getHandler().postDelayed(() -> LoadingDialogManager.dismiss(), 2 * 1000);
            }
            break;
            default:
                break;
        }
    }

    /**
     * ************************************ 覆写父类方法 ***************************************
     */

    @Override
    public float getSizeInDp() {
        // For AutoSize this screen is designed at 720 dp. Because isBaseOnWidth returns false,
        // that size is measured along the screen height.
        return 720;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // checkKickOut runs before the views are bound. It reads requestCode and may start the
        // one-click flow or the kick-out dialog straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        UmsAgentStatisticsProvider.getInstance().onPageStart("login");

        // 初始化视图
        checkKickOut();
        // bindViews must stay ahead of initAccountInput, because the watcher needs loginButton.
        bindViews();
        initAccountInput();
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        requestCode = getIntent().getIntExtra("request_code_login", -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 90 and RESULT_OK closes this screen as well.
        if (requestCode == 90 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * ************************************ 自己实现的方法 ***************************************
     */

    private void loginByToken2(String loginToken) {
        // The one-click token is sent as a JSON body {"loginToken": ...}, with UTF-8 content type.
        // The two path arguments are fixed strings.
        JsonObject requestJson = new JsonObject();
        requestJson.addProperty("loginToken", loginToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                requestJson.toString());
        Call<RegisterBean> loginCall = ApiServices.getRetrofitService().loginByToken("jiguang_verify",
                "1", requestBody);
        loginCall.enqueue(new Callback<RegisterBean>() {
            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                RegisterBean bean = response.body();
                // A missing response body ends the one-click flow with a generic failure toast.
                if (bean == null) {
                    LoadingDialogManager.dismiss();
                    GlobalToastUtils.showNormalShort("登录失败");
                    return;
                }
                String token = bean.getAccess_token();
                String imServer = bean.getAccess_url();
                String refreshToken = bean.getRefresh_token();
                String account = bean.getUser_id();
                // user_id is used when present. Otherwise the account comes from user_metadata,
                // and it may still be empty if both are missing.
                if (TextUtils.isEmpty(account) && bean.getUser_metadata() != null) {
                    account = bean.getUser_metadata().getUserId();
                }
                // The access token, refresh token and access URL returned by the exchange are
                // passed on to the SDK login.
                UIKitManager.loginWithSdkToken(account, token, refreshToken, imServer, new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // 清除之前的缓存
                        ApiServices.clearServices();
                        //登录成功设置状态
                        LoginStateManager.notifyStateChanged(0);
                        // 绑定统计账号
                        UmsAgent.getInstance().bindUserID(param.getAccount());
                        UmsAgentStatisticsProvider.getInstance().onEvent("login", LoginActivity.class.getSimpleName(),
                                EventType.CLICK, "极光一键登录成功");

                        // loginFuture is cleared, but the loading dialog stays up until
                        // checkUserOrganizations dismisses it.
                        loginFuture = null;
                        checkUserOrganizations();
                    }

                    @Override
                    public void onFailed(int code) {
                        LoadingDialogManager.dismiss();
                        // Uses the same code-to-message mapping as doLogin, except that 4004 and
                        // 99 fall into the generic address-and-network message.
                        if (code == 4001) {
                            GlobalToastUtils
                                    .showErrorShort(R.string.login_account_not);
                        } else if (code == 4002) {
                            GlobalToastUtils
                                    .showErrorShort(R.string.login_password_error);
                        } else if (code == 4005) {
                            GlobalToastUtils
                                    .showErrorShort("登录失败, 无可用服务: " + code);
                        } else if (code == 302 || code == 404) {
                            GlobalToastUtils
                                    .showErrorShort(R.string.login_failed);
                        } else if (code == 403) {
                            int errorCode = SDKGlobal.getErrorCode();
                            String toastMsg;
                            switch (errorCode) {
                                case 500:
                                    toastMsg = "您的许可证已经到期，请尽快联系管理员检查并且更换新的许可证！";
                                    break;
                                case 501:
                                    toastMsg = "当前在线人数已超出限制，您被禁止登陆，请联系管理员处理！";
                                    break;
                                default:
                                    toastMsg = "登录失败";
                            }
                            GlobalToastUtils.showErrorShort(toastMsg);
                        } else {
                            GlobalToastUtils
                                    .showErrorShort("登录失败,请检查地址和网络");
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // An exception here only hides the loading dialog and shows no message.
                        LoadingDialogManager.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {
                // A network failure in the token exchange shows the same generic text as a missing
                // body.
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("登录失败");
            }
        });
    }

    public static void startForResult(Context context, int requestCode) {
        // Starts the screen for a result without the kick-out notice.
        startWithKickOutForResult(context, false, requestCode);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top of the stack. In that
        // case onNewIntent runs instead of onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("KICK_OUT", false);
        context.startActivity(intent);
    }

    public static void startWithKickOut(Context context, boolean kickOut) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task, so no earlier screen remains behind
        // the login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("KICK_OUT", kickOut);
        context.startActivity(intent);
    }

    public static void startWithKickOutForResult(Context context, boolean kickOut, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The request code is placed both in the extra read by checkKickOut and in
        // startActivityForResult. The cast means the context must be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("KICK_OUT", kickOut);
        intent.putExtra("request_code_login", requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 更新登录按钮
     */
    private void updateLoginButton(Context context, TextView button, boolean active) {
        // Enabling follows the watcher's result. The horizontal padding is reset to 10 dp on each
        // side on every call.
        button.setEnabled(active);
        button.setPadding(DensityUtil.dip2px(10), 0, DensityUtil.dip2px(10), 0);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the EditText's default handling.
        return false;
    }

}
