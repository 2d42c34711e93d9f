/*
 * Loads the bind-mobile page in a WebView with the access token appended as a query parameter. It
 * closes at once with a toast when no address is configured. On leaving, it asks for the user's
 * profile again and finishes with RESULT_OK.
 */
package com.teldadex.zhihui.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.ixtero.android.SDKSharedPreferences;
import com.tencent.liteav.GlobalToastUtils;

/**
 * 绑定手机号：打开绑定手机的网页（AppConfigCache 的 bind-mobile 地址）；返回时重新取本人资料，
 * 并以 RESULT_OK 结束，设置页据此刷新手机号。
 */
public class BindPhoneNumActivity extends UI {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle("绑定手机号");
        String url = AppConfigCache.getInstance().getBindMobileUrl();
        if (TextUtils.isEmpty(url)) {
            GlobalToastUtils.showNormalShort("绑定手机地址为空");
            finish();
            return;
        }
        // The separator depends on whether the address already has a query: an address without "?"
        // gets "?token=" added, and one that has "?" gets "&token=".
        webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "token=" + SDKSharedPreferences.getInstance().getAccessToken());
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own history; only when no earlier page remains does the
        // screen refresh the profile and close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        UcUserInfoCache.getInstance().getUserInfoFromRemote(UserPrefs.getAccount(), null);
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
