/*
 * Hosts the password-retrieval web page in a Tencent X5 WebView and decides when to leave it by
 * watching the page URL. The static currentUrl is seeded when the data loads and updated on each
 * progress callback. Three URL markers steer every exit path. "lzsuccess" logs the user out and
 * returns to MainActivity, "lzfailure" and "closeH5" close the screen, and otherwise the back
 * actions step through web history. Pop-up windows are not shown; they reopen this activity
 * instead.
 */
package com.teldadex.zhihui.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.zhihui.databinding.ActivityForgetPasswordBinding;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.mixpush.MixPushManager;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.auth.AuthService;
import com.ixtero.android.util.RoleManagerUtil;
import com.ixtero.laiya.R;

/**
 * 忘记密码
 */

public class ForgetPasswordActivity extends BaseUIActivity<ActivityForgetPasswordBinding> {

    private String url;
    /**
     * Static, so it is shared by every instance of this screen. It holds the last URL seen by the
     * page, and its markers decide back and exit behaviour.
     */
    public static String currentUrl = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initView() {
        getBinding().titleBar.titleText.setText(getString(R.string.forget_psw));
    }

    @Override
    protected void initListener() {
        // The title-bar back arrow follows the same rules as the hardware back key. It steps back
        // in history while no marker is present and history exists, logs out on a success page,
        // and otherwise just closes.
        getBinding().titleBar.backButton.setOnClickListener(view -> {
            if (!currentUrl.contains("lzfailure") && !currentUrl.contains("lzsuccess") && !currentUrl.contains("closeH5") &&  getBinding().webView.canGoBack()) {
                getBinding().webView.goBack();
            } else if (currentUrl.contains("lzsuccess")) {
                logoutAndExit();
            } else {
                finish();
            }
        });
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void initData() {
        // The page is a hash route under the eco base URL. currentUrl is seeded here so the back
        // checks see the start page before any progress callback fires.
        url = ApiServices.getEcoUrl() + "/#/retrievePassword/account";
        currentUrl = url;
        LogUtils.d("url : " + url);
        configureWebView();
        getBinding().webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Returns true only when web history took the key. After logoutAndExit or finish, the
            // event still falls through to the superclass handler.
            if (!currentUrl.contains("lzfailure") && !currentUrl.contains("lzsuccess") && !currentUrl.contains("closeH5") &&  getBinding().webView.canGoBack()) {
                getBinding().webView.goBack();
                return true;
            } else if (currentUrl.contains("lzsuccess")) {
                logoutAndExit();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must run before the URL is loaded. Multiple windows and automatic window opening are enabled
     * so that window.open reaches onCreateWindow. Loads bypass the cache. The user agent gets
     * "/Android" appended, so "Mozilla/5.0 ..." becomes "Mozilla/5.0 .../Android".
     */
    private void configureWebView() {
        WebSettings setting = getBinding().webView.getSettings();
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        setting.setSupportMultipleWindows(true);
        setting.setAppCacheEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setAppCacheMaxSize(Long.MAX_VALUE);
        setting.setDomStorageEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        String ua = setting.getUserAgentString();
        LogUtils.d("agent : " + ua);
        String agent = ua + "/Android";
        setting.setUserAgentString(agent);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setAllowFileAccess(true); // 允许访问文件
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadsImagesAutomatically(true); // 支持自动加载图片
        setting.setDefaultTextEncodingName("utf-8");//设置编码格式

        getBinding().webView.setWebViewClient(new ForgetPasswordWebViewClient());

        // 设置WebChromeClient类
        getBinding().webView.setWebChromeClient(new ForgetPasswordChromeClient());
    }

    private class ForgetPasswordWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("shouldOverrideUrlLoading  url : " + url);
            // Checks the requested URL for "closeH5" but the URL currently shown for "lzsuccess".
            // Either match blocks the navigation and leaves the screen, and it logs out only if
            // currentUrl already holds "lzsuccess".
            if (url.contains("closeH5") || view.getUrl().contains("lzsuccess")) {
                if (currentUrl.contains("lzsuccess")) {
                    logoutAndExit();
                } else {
                    finish();
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class ForgetPasswordChromeClient extends WebChromeClient{
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // The pop-up gets a throwaway WebView that never loads anything itself. Its first
            // navigation starts a fresh ForgetPasswordActivity.
            WebView newWebView = new WebView(ForgetPasswordActivity.this);
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.d("shouldOverrideUrlLoading  url : " + url);
                    if (ForgetPasswordActivity.this != null) {
                        ForgetPasswordActivity.start(ForgetPasswordActivity.this);
                    }
                    return true;// 返回true保存在webview中，false跳系统浏览器
                }
            });
            // Handing the new view back through the transport message completes the
            // window-creation handshake. Returning true tells the WebView a window was supplied.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.d("newProgress : " + newProgress);
            LogUtils.d("WebView.getUrl : " + view.getUrl());
            // Failure or close pages end the screen without being recorded. That way currentUrl
            // still shows whether a success page was reached earlier.
            if (view.getUrl().contains("lzfailure") || view.getUrl().contains("closeH5")) {
                if (currentUrl.contains("lzsuccess")) {
                    logoutAndExit();
                } else {
                    finish();
                }
                return;
            } else {
                // Any other page becomes the new currentUrl. At 100 the bar is hidden and reset to
                // 0; below that it shows the current percentage.
                currentUrl = view.getUrl();

                if (newProgress == 100) {
                    getBinding().progressBar.setVisibility(View.GONE);
                    getBinding().progressBar.setProgress(0);
                } else {
                    getBinding().progressBar.setVisibility(View.VISIBLE);
                    getBinding().progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Logout sequence run when a success page is left. It deregisters push, opens MainActivity
     * with quit set to false, closes this screen, then logs out of the auth service and the role
     * manager.
     */
    private void logoutAndExit () {
        MixPushManager.onLogout(this);
        MainActivity.startWithQuit(this, false);
        this.finish();
        UcSTARSDKClient.getService(AuthService.class).logout();
        RoleManagerUtil.getInstance().logOut();
    }
}
