package com.teldadex.zhihui.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.scwang.smart.refresh.layout.c.g;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.zhihui.databinding.ActivityOutSideLoginBinding;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;

import io.reactivex.l;
import io.reactivex.u.b.a_2;
import io.reactivex.v.e_2;

import java.util.concurrent.TimeUnit;

@Route(path = "/app/OutSideLoginActivity")
public class OutSideLoginActivity extends BaseUIActivity<ActivityOutSideLoginBinding> {

    private String sessionId;

    public static void start(Context context, String sid) {
        Intent intent = new Intent(context, OutSideLoginActivity.class);
        intent.putExtra("sid", sid);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSetting = j().c.getSettings();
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
        LogUtils.a("agent : " + oldAgent);
        webSetting.setUserAgentString(oldAgent + "/Android");
        webSetting.setSupportZoom(true);          //支持缩放
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setAllowFileAccess(true);      // 允许访问文件
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSetting.setDefaultTextEncodingName("utf-8");//设置编码格式
        j().c.setWebChromeClient(new LoginWebChromeClient());
        j().c.setWebViewClient(new LoginWebViewClient());
    }

    @Override
    protected int k() {
        return R.layout.activity_out_side_login;
    }

    @Override
    protected void l() {

    }

    @Override
    protected void initData() {
        setupWebView();
        sessionId = getIntent().getStringExtra("sid");
        if (sessionId != null) {
            loadLoginUrl();
        }
    }

    @Override
    protected void m() {
        j().b.a((g) refreshLayout -> {
            a(l.a("")
                    .a(500, TimeUnit.MILLISECONDS)
                    .a(a_2.a())
                    .a((e_2<String>) s -> {
                        j().c.clearCache(true);
                        j().c.reload();
                        j().b.d();
                    }));
        });
    }

    @SuppressLint("WrongConstant")
    public void loadLoginUrl() {
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        String url = ApiServices.getEcoUrl() + "/#/qrcodeLoginConfirm?sid=" +
                sessionId
                + "&token=" + token;
        // the access token is masked in the log output
        LogUtils.a("url : " + url.substring(0, url.length() - String.valueOf(token).length()) + "***");
        j().c.loadUrl(url);
    }

    private class LoginWebChromeClient extends WebChromeClient {
        @Override public boolean onCreateWindow(WebView view, boolean isDailog, boolean isUserGesture, Message resultMsg) {
            LogUtils.a("WebView.getUrl : " + view.getUrl());
            WebView newWebView = new WebView(OutSideLoginActivity.this);
            newWebView.setWebViewClient(new LoginWebViewClient());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.a("newProgress : " + newProgress);
            LogUtils.a("WebView.getUrl : " + view.getUrl());
            if (view.getUrl().contains("closeH5")) {
                finish();
                return;
            }
            if (newProgress == 100) {
                j().a.setVisibility(View.GONE);
                j().a.setProgress(0);
            } else {
                j().a.setVisibility(View.VISIBLE);
                j().a.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class LoginWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.a("shouldOverrideUrlLoading  url : " + url);
            if (url.contains("closeH5")) {
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }


    }
}
