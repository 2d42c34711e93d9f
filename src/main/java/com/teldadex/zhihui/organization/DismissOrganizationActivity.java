/*
 * Lets the administrator disband the current organization after confirming with an SMS code.
 * Tapping the dismiss button hides the explanation panel, shows the verification panel and
 * requests a code for the mobile number passed in the intent. A successful send starts a 60-second
 * countdown that disables the resend label. The split input keeps verifyCode current, and the
 * confirm button posts the domain, phone and code as JSON. On success an RxBus event is posted,
 * RESULT_OK is set and the screen closes, and onDestroy cancels the timer.
 */
package com.teldadex.zhihui.organization;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.rxbus.RxBus;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.widget.OnSplitInputListener;
import com.teldadex.sdk.uikit.common.ui.widget.SplitEditTextView;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DismissOrganizationActivity extends BaseUIActivity {

    private LinearLayout explainLayout;
    private LinearLayout verificationLayout;
    private TextView adminMobileView;
    private TextView verifyCodeView;
    private SplitEditTextView codeInput;
    private CountDownTimer countDownTimer;
    private String adminMobile;
    private String verifyCode;
    private int countdownSeconds = 60;
    private int tickIntervalMillis = 1000;

    /**
     * Uses verifyCode as last reported by the split input listener, so a partly typed code is sent
     * as it is. Only a null or empty value is rejected here, before the loading dialog appears.
     */
    private void submitDisband() {
        if (com.blankj.utilcode.util.StringUtils.isEmpty((CharSequence) verifyCode)) {
            GlobalToastUtils.showNormalShort("请输入验证码");
            return;
        }
        LoadingDialogManager.show(this, "");
        JsonObject jsonObject = new JsonObject();
        // The body is built by hand as JSON from the current domain in RoleManagerUtil, the
        // administrator mobile from the intent and the typed code. It is sent with a UTF-8 JSON
        // media type.
        jsonObject.addProperty("fkDomain", RoleManagerUtil.getInstance().getDomain());
        jsonObject.addProperty("phone", adminMobile);
        jsonObject.addProperty("code", verifyCode);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        ApiServices.getRetrofitService().disbandDomain(body).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                LoadingDialogManager.dismiss();
                if (response != null && response.body() != null) {
                    // Only a body code of 200 counts as success. Any other code shows the server's
                    // message, and a missing body shows the generic abnormal-data hint.
                    if (response.body().getCode() == 200) {
                        // The string "1" is posted under the update_organization_success tag, so
                        // subscribers on that tag receive it before this screen finishes with
                        // RESULT_OK.
                        RxBus.getDefault().post("1", "update_organization_success");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        GlobalToastUtils.showNormalShort(response.body().getMessage());
                    }
                } else {
                    GlobalToastUtils.showHintShort(getString(R.string.abnormal_data));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showHintShort(getString(R.string.request_failed));
            }
        });
    }

    /**
     * The loading dialog is shown before the empty-mobile check, so that branch must dismiss it
     * itself before returning.
     */
    private void sendVerifyCode() {
        LoadingDialogManager.show(this, "");
        if (com.blankj.utilcode.util.StringUtils.isEmpty((CharSequence) adminMobile)) {
            LoadingDialogManager.dismiss();
            GlobalToastUtils.showNormalShort("组织管理员手机号为空");
            return;
        }
        ApiServices.getRetrofitService().sendDisbandDomainSms(adminMobile).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                LoadingDialogManager.dismiss();
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 200) {
                        // The countdown starts only after the server accepts the send, so a failed
                        // send leaves the resend label enabled for another try.
                        startCountdown();
                    } else {
                        GlobalToastUtils.showNormalShort(response.body().getMessage());
                    }
                } else {
                    GlobalToastUtils.showHintShort(getString(R.string.abnormal_data));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showHintShort(getString(R.string.request_failed));
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // Cancelling any running timer first keeps two timers from writing to the label when a
        // code is resent.
        cancelCountdown();
        // 60 seconds times 1000 gives 60000 ms, ticking every 1000 ms. A tick with 45300 ms left
        // shows 45, because integer division drops the remainder.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, tickIntervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                verifyCodeView.setText((millisUntilFinished / 1000) + "秒后重新发送验证码");
                verifyCodeView.setTextColor(ContextCompat.getColor(DismissOrganizationActivity.this, R.color.color_grey_999999));
                verifyCodeView.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label returns to the get-code text, the main colour
                // and an enabled state, so a new code can be requested.
                verifyCodeView.setText(R.string.get_verify_code);
                verifyCodeView.setTextColor(ContextCompat.getColor(DismissOrganizationActivity.this, R.color.main_color_4876F9));
                verifyCodeView.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks do not touch the views of a destroyed activity.
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_dismiss;
    }

    @Override
    protected void initData() {
        // Relies on initView having already bound adminMobileView. The raw number is kept for
        // requests, and only the formatted form is shown.
        adminMobile = getIntent().getStringExtra("companyAdminMobile");
        adminMobileView.setText(StringUtils.formatMobile(adminMobile));
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(androidx.media.R.id.title)).setText("解散组织");
        explainLayout = findViewById(R.id.dissmissExplain);
        verificationLayout = findViewById(R.id.verificationLayout);
        adminMobileView = findViewById(R.id.amdinMobile);
        verifyCodeView = findViewById(R.id.tvVerifyCode);
        codeInput = findViewById(R.id.etCode);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(view -> {
            DismissOrganizationActivity.this.finish();
        });
        // Switching panels and sending the first code happen in the same tap, so the code is
        // requested as soon as the user commits to disbanding.
        findViewById(R.id.buttonDismissOrgan).setOnClickListener(view -> {
            explainLayout.setVisibility(View.GONE);
            verificationLayout.setVisibility(View.VISIBLE);
            sendVerifyCode();
        });
        verifyCodeView.setOnClickListener(view -> sendVerifyCode());
        findViewById(R.id.determineButtton).setOnClickListener(view -> submitDisband());
        // Both callbacks overwrite verifyCode, so it tracks the latest input whether or not every
        // box is filled.
        codeInput.setOnInputListener(new OnSplitInputListener() {
            @Override
            public void onInputFinished(String code) {
                verifyCode = code;
            }

            @Override
            public void onInputChanged(String inputContent) {
                verifyCode = inputContent;
            }
        });
    }
}
