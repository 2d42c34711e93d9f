/*
 * Hosts the work dashboard as an H5 page in an X5 WebView, inside a pull-to-refresh layout with a
 * top progress bar and an empty-state layout that loadHomeUrl hides. initContentView binds the
 * views, wires scroll and refresh handling, configures the WebView and loads the home URL, which
 * carries the user's access token. currentUrl records that a page was loaded, so later refreshes
 * reload it instead of rebuilding it. Refreshes come from the pull gesture, a "refresh_homeboard"
 * RxBus event, or request code 210 coming back after a pop-up link was opened in
 * CommonWebActivity. onDestroy releases the refresh timer, the RxBus subscription and the WebView.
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
import com.blankj.utilcode.util.LogUtils;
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

/**
 * 工作Fragment (新工作工作台访问H5)
 */
public class NewWorkFragment extends MainTabFragment {

    private X5ObserWebView webView;
    /**
     * Null or empty until loadHomeUrl runs; the refresh paths use it to choose between a first
     * load and webView.reload().
     */
    private String currentUrl;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the delayed finishRefresh subscription so onDestroy can dispose it if the fragment
     * dies within the 500 ms delay.
     */
    Disposable refreshDisposable;
    private ProgressBar progressBar;
    private RelativeLayout emptyLayout;

    /**
     * Must run after initContentView has bound refreshLayout and webView, because it dereferences
     * both.
     */
    private void inflateContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (webView != null) {
                // View scroll listeners exist only from API 23, so older devices skip this and the
                // refresh layout stays enabled at any scroll position.
                webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (refreshLayout != null) {
                        // The whole refresh layout is enabled only while the page sits at its very
                        // top, so a downward drag inside a scrolled page scrolls the page instead
                        // of starting a refresh.
                        if (scrollY == 0) {
                            refreshLayout.setEnabled(true);
                        } else {
                            refreshLayout.setEnabled(false);
                        }
                    }
                });
            }
        }
        // Uses the same first-load-or-reload choice as the RxBus handler in initContentView.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> {
            if (StringUtils.isEmpty(currentUrl)) {
                loadHomeUrl();
            } else {
                webView.reload();
            }
            // The refresh indicator is closed after a fixed 500 ms on the main thread, whether or
            // not the page has finished loading.
            refreshDisposable = Observable.just("")
                    .delay(500L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((Consumer<String>) str -> refreshLayout.finishRefresh());
        });
    }

    private void initWebView() {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setDomStorageEnabled(true);
        // Pages are always fetched from the network, so a reload shows fresh dashboard data even
        // though app cache and DOM storage are turned on.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        String agent = mWebSettings.getUserAgentString();
        LogUtils.d("agent : " + agent);
        // Appends "/Android" to the engine's default user agent, for example "...Mobile
        // Safari/537.36/Android", so the H5 page can tell it runs inside this app.
        mWebSettings.setUserAgentString(agent + "/Android");
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // Scripts in the page reach WebViewJsBridge through the global name "obj".
        webView.addJavascriptInterface(new WebViewJsBridge(getActivity(), webView), "obj");
        webView.setWebChromeClient(new ChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView; only pop-up windows are
        // handled by ChromeClient.
        webView.setWebViewClient(new WebViewClient());
    }

    @SuppressLint("WrongConstant")
    private void loadHomeUrl() {
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        // The home address is the eco base URL plus the chamber home route, with outLink=1 and the
        // current access token as query parameters.
        currentUrl = ApiServices.getEcoUrl() + "/chamber/#/chamber/chamberHome?outLink=1&token=" + token;
        emptyLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(currentUrl);
    }

    @Override
    protected void initContentView() {
        webView = getView().findViewById(R.id.webView);
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        progressBar = getView().findViewById(R.id.progress_horizontal);
        emptyLayout = getView().findViewById(R.id.rl_no_data_parent);
        // Pull-to-refresh and load-more start switched off in the layout itself.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        ((TextView) emptyLayout.findViewById(R.id.tvEmptyMessage)).setText("网页加载出错了,请下拉刷新页面");
        // The order matters: listeners and settings must be in place before loadHomeUrl starts the
        // first load.
        inflateContent();
        initWebView();
        loadHomeUrl();
        // Other screens post "refresh_homeboard" to make the dashboard reload; the subscription is
        // keyed on this fragment and dropped in onDestroy.
        RxBus.getDefault().subscribe(this, "refresh_homeboard", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                if (StringUtils.isEmpty(currentUrl)) {
                    loadHomeUrl();
                } else {
                    webView.reload();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onTabShown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 210 is the request code passed to CommonWebActivity.startForResult in the pop-up
        // handler, so the dashboard reloads when that page returns.
        if (requestCode == 210) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        RxBus.getDefault().unregister(this);
        if (webView != null) {
            // The WebView is destroyed after the RxBus unregister, so a late "refresh_homeboard"
            // event cannot call reload on a destroyed view.
            webView.destroy();
        }
    }

    /**
     * Turns window.open and target-blank requests into app navigation, and drives progressBar from
     * the page load progress.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The child WebView is never added to the layout; it only captures the first URL the
            // new window tries to load.
            WebView childView = new WebView(getActivity());
            childView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.d("shouldOverrideUrlLoading" + "  url : " + url + " getTitle==  " + view.getTitle());
                    if (getActivity() == null) {
                        return true;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        // Links flagged with browsertype=2 go to the system browser through an
                        // ACTION_VIEW intent; any other link opens in CommonWebActivity with
                        // request code 210.
                        if (url.contains("browsertype=2")) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(url));
                            intent.setAction(Intent.ACTION_VIEW);
                            startActivity(intent);
                        } else {
                            CommonWebActivity.startForResult(getActivity(), url,210);
                        }
                    }
                    // Returning true cancels the load in the child view for every URL, including
                    // an empty one, so nothing is rendered off-screen.
                    return true;
                }

            });
            childView.setDownloadListener(new WebViewDownloadListener(getActivity()));
            // The engine passes the new window's transport in resultMsg; setting the child view
            // and sending the message completes window creation, and returning true tells the
            // engine a window was supplied.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childView);
            resultMsg.sendToTarget();
            return true;

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.d("newProgress : " + newProgress);
            // At 100 the bar is hidden and reset to 0, so the next load starts from an empty bar
            // instead of flashing the old value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                progressBar.setProgress(0);
            } else {
                progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                progressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
