/*
 * Hosts a web page that confirms a QR-code login for a session id passed in the "sid" extra.
 * initData configures the WebView and, when the id is present, loads a page URL built from the API
 * base, the session id and the stored access token. Pull-to-refresh clears the cache and reloads
 * after a 500 ms delay. Both web clients watch for URLs containing "closeH5" and finish the
 * activity when one appears, and pages that open new windows get a fresh WebView that uses the
 * same URL handling.
 */
package com.teldadex.zhihui.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.zhihui.databinding.ActivityOutSideLoginBinding;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * The activity can also be opened through this route, but it loads nothing unless the launch also
 * supplies the "sid" extra.
 */
@Route(path = "/app/OutSideLoginActivity")
public class OutSideLoginActivity extends BaseUIActivity<ActivityOutSideLoginBinding> {

    /**
     * Read once in initData; when it is null, no page is ever loaded.
     */
    private String sessionId;

    public static void start(Context context, String sid) {
        Intent intent = new Intent(context, OutSideLoginActivity.class);
        intent.putExtra("sid", sid);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSetting = getBinding().webView.getSettings();
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(2);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        String oldAgent = webSetting.getUserAgentString();
        LogUtils.d("agent : " + oldAgent);
        // Every request from this WebView carries the original agent string followed by
        // "/Android".
        webSetting.setUserAgentString(oldAgent + "/Android");
        webSetting.setSupportZoom(true);          //支持缩放
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setAllowFileAccess(true);      // 允许访问文件
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSetting.setDefaultTextEncodingName("utf-8");//设置编码格式
        // The chrome client handles progress and new-window requests, and the view client
        // intercepts "closeH5" navigations.
        getBinding().webView.setWebChromeClient(new LoginWebChromeClient());
        getBinding().webView.setWebViewClient(new LoginWebViewClient());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_out_side_login;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Settings and clients must be in place before loadLoginUrl runs, so setup comes first.
        setupWebView();
        sessionId = getIntent().getStringExtra("sid");
        if (sessionId != null) {
            loadLoginUrl();
        }
    }

    @Override
    protected void initListener() {
        getBinding().refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            // Waits 500 ms, then switches to the main thread, because WebView and refresh-layout
            // calls must run there. Each pull adds a new subscription through addDisposable.
            addDisposable(Observable.just("")
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<String>) s -> {
                        // Passing true also drops disk-cached files, so the reload fetches the
                        // page again.
                        getBinding().webView.clearCache(true);
                        getBinding().webView.reload();
                        getBinding().refreshLayout.finishRefresh();
                    }));
        });
    }

    @SuppressLint("WrongConstant")
    public void loadLoginUrl() {
        // A missing token becomes the literal "null" in the URL through string concatenation.
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        // With sid "abc" and token "t1", the URL is the API base followed by
        // "/#/qrcodeLoginConfirm?sid=abc&token=t1".
        String url = ApiServices.getEcoUrl() + "/#/qrcodeLoginConfirm?sid=" +
                sessionId
                + "&token=" + token;
        // the access token is masked in the log output
        LogUtils.d("url : " + url.substring(0, url.length() - String.valueOf(token).length()) + "***");
        // The log line cuts off as many trailing characters as the token has. String.valueOf gives
        // "null" for a null token, which matches the concatenated text, so the cut stays exact.
        // For example, a 50-character URL ending in "t1" logs its first 48 characters followed by
        // "***".
        getBinding().webView.loadUrl(url);
    }

    private class LoginWebChromeClient extends WebChromeClient {
        /**
         * Gives each window request a new WebView. The transport hands it to the requesting page,
         * sendToTarget completes the handoff, and returning true reports that the window was
         * created.
         */
        @Override public boolean onCreateWindow(WebView view, boolean isDailog, boolean isUserGesture, Message resultMsg) {
            LogUtils.d("WebView.getUrl : " + view.getUrl());
            WebView newWebView = new WebView(OutSideLoginActivity.this);
            newWebView.setWebViewClient(new LoginWebViewClient());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.d("newProgress : " + newProgress);
            LogUtils.d("WebView.getUrl : " + view.getUrl());
            // A "closeH5" URL finishes the activity at any progress value and skips both the bar
            // update and the super call.
            if (view.getUrl() != null && view.getUrl().contains("closeH5")) {
                finish();
                return;
            }
            // At 100 the bar is hidden and reset to 0; below 100 it is shown with the current
            // value.
            if (newProgress == 100) {
                getBinding().progressBar.setVisibility(View.GONE);
                getBinding().progressBar.setProgress(0);
            } else {
                getBinding().progressBar.setVisibility(View.VISIBLE);
                getBinding().progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class LoginWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.d("shouldOverrideUrlLoading  url : " + url);
            // Returning true keeps the WebView from loading the "closeH5" URL while the activity
            // finishes; every other URL gets the default handling.
            if (url.contains("closeH5")) {
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }


    }
}
