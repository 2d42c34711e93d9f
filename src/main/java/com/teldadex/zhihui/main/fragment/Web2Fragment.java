/*
 * Shows a home page in a web view with pull-to-refresh; the page URL is built from the eco base
 * URL and the stored access token. initContentView looks up the views, sets the empty-state text,
 * and then runs three steps in order: it wires the refresh listener, configures WebSettings and
 * the JS bridge, and loads the home URL. The settings run before the load, so the first page
 * already has JavaScript, DOM storage and the extended user agent. Windows that the page opens go
 * through WebChromeHandler to CommonWebActivity or an external browser. onActivityResult refreshes
 * or reloads for two request codes, and onDestroy releases the timer subscription, the RxBus
 * registration and the web view.
 */
package com.teldadex.zhihui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.teldadex.zhihui.common.ui.webview.X5ObserWebView;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.common.webview.WebViewJsBridge;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.webview.WebViewDownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class Web2Fragment extends MainTabFragment {

    /**
     * Set to null in onDestroy after destroy(), so later callbacks see no view.
     */
    private X5ObserWebView webView;

    private ProgressBar progressBar;

    private SmartRefreshLayout refreshLayout;

    private RelativeLayout emptyParent;

    /**
     * Holds the last home URL. While it is empty, a refresh loads the home URL instead of
     * reloading the current page.
     */
    private String url;

    @Override
    protected void initContentView() {
        webView = getView().findViewById(R.id.webView);
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        progressBar = getView().findViewById(R.id.progress_horizontal);
        emptyParent = getView().findViewById(R.id.rl_no_data_parent);

        // Refresh starts switched off; on API 23 and later the scroll listener below toggles the
        // layout's enabled state as the page scrolls.
        refreshLayout.setEnableRefresh(false);
        TextView textView = emptyParent.findViewById(R.id.tvEmptyMessage);
        textView.setText("网页加载出错了,请下拉刷新页面");
        inflateContent();
        configWebSettings();
        loadHomeUrl();
    }

    private void inflateContent() {
        // View.setOnScrollChangeListener exists from API level 23 (M), so older devices keep the
        // refresh layout as initContentView left it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (webView != null) {
                webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (refreshLayout != null) {
                        // Example: at scrollY 0 the layout is enabled, and after scrolling to 120
                        // it is disabled, so a downward drag scrolls the page instead of starting
                        // a refresh.
                        if (scrollY == 0) {
                            refreshLayout.setEnabled(true);
                        } else {
                            refreshLayout.setEnabled(false);
                        }
                    }
                });
            }
        }
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> {
            if (StringUtils.isEmpty(url)) {
                loadHomeUrl();
            } else {
                webView.reload();
            }
            // A single item delayed by 500 ms on the main thread ends the refresh animation
            // whether or not the page has finished loading. The subscription is kept so onDestroy
            // can dispose it, and each refresh overwrites it with the newest one.
            disposable = Observable.just("").delay(500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer<String>) s -> refreshLayout.finishRefresh());
        });
    }

    private void configWebSettings() {
        WebSettings webSettings = webView.getSettings();
        //设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //   图片自适应屏幕控件
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);     //支持缓存
        webSettings.setJavaScriptEnabled(true);   //支持js
        webSettings.setGeolocationEnabled(true);  //启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);   // 设置H5的缓存空间大小
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(2);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        String userAgent = webSettings.getUserAgentString(); //获取原有的userAgent
        webSettings.setUserAgentString(userAgent + "/Android");  // 设置add之后的userAgent
        webSettings.setPluginsEnabled(true);
        webSettings.setSupportZoom(true); //是否支持缩放
        webSettings.setBuiltInZoomControls(true);  //支持缩放
        webSettings.setDisplayZoomControls(false); //隐藏缩放按钮
        webSettings.setAllowFileAccess(true);                             //允许访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);       //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);                    //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
        // The bridge is exposed to page JavaScript under the name "obj". It is added before
        // loadUrl so the home page can call it from the first load.
        webView.addJavascriptInterface(new WebViewJsBridge(getActivity(), webView), "obj");

        webView.setWebChromeClient(new WebChromeHandler());
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @SuppressLint("WrongConstant")
    private void loadHomeUrl() {
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        // Example: base B and token T give B + "/chamber/#/home?outLink=1&token=" + T. The token
        // is appended as is.
        url = ApiServices.getEcoUrl() + "/chamber/#/home?outLink=1&token=" + token;
        // The empty view is hidden on every load, so a refresh always shows the web view again.
        emptyParent.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private class WebChromeHandler extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message msg) {
            // New-window requests are enabled by the multiple-window and JS-open-window settings.
            // Each one gets a child WebView that only catches its first URL and hands it off;
            // returning true stops the child from loading anything itself.
            WebView childView = new WebView(getActivity());
            childView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (getActivity() != null && !TextUtils.isEmpty(url)) {
                        // A URL containing "browsertype=2" opens in the system browser; clearing
                        // the component and selector lets the system choose any browsable handler.
                        // Every other non-empty URL opens in CommonWebActivity.
                        if (url.contains("browsertype=2")) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(url));
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        } else {
                            CommonWebActivity.start(getActivity(), url);
                        }
                    }
                    return true;
                }
            });
            childView.setDownloadListener(new WebViewDownloadListener(getActivity()));
            // The child view must be placed in the transport from msg.obj, and the message must be
            // sent, for the engine to attach the new window. Returning true reports that a window
            // was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) msg.obj;
            transport.setWebView(childView);
            msg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and resets to 0, so the next load starts from empty. Any lower
            // value shows the bar at that value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    Disposable disposable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Once the host activity exists, control passes to onTabShown from MainTabFragment.
        onTabShown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 210 calls autoRefresh, which plays the refresh animation and runs the refresh
        // listener. Code 667 reloads the page directly.
        if (requestCode == 210) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
        if (requestCode == 667) {
            webView.reload();
        }
    }

    @Override
    public void onDestroy() {
        // The pending 500 ms finish is disposed so it cannot touch the layout after destruction.
        // The fragment is unregistered from RxBus, and the web view is destroyed and dropped.
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        RxBus.getDefault().unregister(this);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
