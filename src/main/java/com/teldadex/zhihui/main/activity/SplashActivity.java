/*
 * Launch screen that gates the app on a user agreement, then routes to MainActivity or the login
 * screen. initView checks the stored agreement flag and version code. If either check fails, the
 * agreement dialog asks first, and its agree path initializes the SDK, stores both values and
 * continues. startNext initializes Umeng analytics and then, on the main thread, sends a logged-in
 * user to MainActivity with any deep-link parameters and everyone else to login, finishing the
 * splash either way.
 */
package com.teldadex.zhihui.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.tracking.core.UmsAgentStatisticsProvider;
import com.teldadex.tracking.statisticsutil.UmsAgent;
import com.teldadex.zhihui.IxteroApplication;
import com.teldadex.zhihui.databinding.ActivitySplashBinding;
import com.teldadex.zhihui.dialog.NormalAlertdialog;
import com.teldadex.zhihui.login.LoginActivity;
import com.teldadex.zhihui.utils.PreferenceUtils;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 功能：启动页
 **/

public class SplashActivity extends BaseUIActivity<ActivitySplashBinding> implements CancelAdapt {

  private String account;

  /**
   * Logged in means that both the stored account and the SDK access token are non-empty. As a side
   * effect, the account is cached in the field.
   */
  private boolean isLoggedIn() {
    account = UserPrefs.getAccount();
    String token = SDKSharedPreferences.getInstance().getAccessToken();
    return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
  }


  @Override
  protected int getLayoutId() {
    return R.layout.activity_splash;
  }

  private void startNext() {
    UMConfigure.init(this, "YOUR_UMENG_APP_KEY", AnalyticsConfig.getChannel(this),
        UMConfigure.DEVICE_TYPE_PHONE, null);
    // Routing runs on the main thread. The lambda does not use the emitted integer, and the
    // subscription is registered through addDisposable.
    addDisposable(Observable.just(Integer.valueOf(1500)).delay(0L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer<Integer>) integer -> {
          if (isLoggedIn()) {
            String userID = PreferenceUtils.getSpString(SplashActivity.this, "account");
            if (!TextUtils.isEmpty(userID)) {
              UmsAgent.getInstance().bindUserID(userID);
            }
            Intent intent = new Intent(this, MainActivity.class);
            // The launching intent decides what is forwarded. For example, a VIEW URI with
            // ?type=3&value=abc gives MainActivity type 3 and value abc, while an intent without
            // data forwards neither extra.
            Intent newIntent = getIntent(); //获取用于打开当前应用的Intent
            // For an ACTION_VIEW launch, the "type" and "value" query parameters are forwarded to
            // MainActivity. A missing, empty or non-numeric type is sent as -1.
            if (TextUtils.equals(Intent.ACTION_VIEW, newIntent.getAction())
                && newIntent.getData() != null) {
              Uri data = newIntent.getData(); //获取Uri
              String type = data.getQueryParameter("type"); //获取Uri中参数的值
              String value = data.getQueryParameter("value"); //获取Uri中参数的值
              int typeValue = -1;
              if (!TextUtils.isEmpty(type)) {
                try {
                  typeValue = Integer.parseInt(type);
                } catch (NumberFormatException e) {
                  typeValue = -1;
                }
              }
              intent.putExtra("type", typeValue);
              intent.putExtra("value", value);
            }
            startActivity(intent);
          } else {
            LoginActivity.start(this);
          }
          finish();
        }));
  }


  private void showAgreementDialog() {
    NormalAlertdialog dialog = new NormalAlertdialog(this, new NormalAlertdialog.ConfirmListener() {
      @Override
      public void onAgree() {
        IxteroApplication.getInstance().initSdk();

        UserPrefs.setAgreeAgreement(true);
        // 82 matches the minimum version code that initView requires before it skips this dialog.
        UserPrefs.setVersionCode(82);

        startNext();
      }

      @Override
      public void cancel() {
        // Declining closes the splash without initializing the SDK or routing anywhere.
        finish();
      }
    });
    dialog.show();
  }

  @Override
  protected void initView() {

    String userID = PreferenceUtils.getSpString(SplashActivity.this, "account");
    if (!TextUtils.isEmpty(userID)) {
      UmsAgent.getInstance().bindUserID(userID);
      UmsAgentStatisticsProvider.getInstance().onPageStart(SplashActivity.class.getSimpleName());
    }
    // 第一次进来的时候展现是否同意的对话框
    boolean agree = PreferenceUtils.getSpBoolean(SplashActivity.this, "is_agree_agreement");
    int versionCode = PreferenceUtils.getSpInt(SplashActivity.this, "version_code");
    // Both conditions are needed. An agreed flag with a stored version code below 82, for example
    // 0, still shows the dialog.
    if (agree && (versionCode >= 82)) {
      startNext();
    } else {
      showAgreementDialog();
    }
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected void onStop() {
    super.onStop();
    // Reports the page end on every stop, while initView sends onPageStart only when an account
    // was stored.
    UmsAgentStatisticsProvider.getInstance().onPageEnd("View", "onStop", "SplashActivity onDestroy");
  }

  @Override
  protected void initData() {

  }
}
