/*
 * A main tab that shows a web-based board in an X5 WebView. When the tab is first shown, the base
 * class inflates the layout and calls initContentView. That method binds the views, sets up
 * listeners and WebView settings, loads the board URL built from the cached board address plus the
 * access token, subscribes to the "refresh_homeboard" bus event, and queries the user's role. If
 * that query returns code 200 with no role or an empty uri, the role list is fetched and a chooser
 * dialog is shown, and a successful choice reloads the board. currentUrl is the shared state that
 * decides between a fresh load and a reload.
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.zhihui.common.ui.webview.X5ObserWebView;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.common.webview.WebViewJsBridge;
import com.teldadex.zhihui.dialog.KanbanChooseRolesDialog;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.KanbanRole;
import com.teldadex.zhihui.webview.WebViewDownloadListener;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.android.UIBindInfo;
import com.ixtero.android.sdk.Observer;
import com.ixtero.android.sdk.StatusCode;
import com.ixtero.laiya.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class KanbanFragment extends MainTabFragment {
    /**
     * Holds only the latest delayed finishRefresh subscription; each pull-to-refresh overwrites
     * it, and onDestroy disposes it.
     */
    Disposable disposable;
    private X5ObserWebView webView;
    private ProgressBar progressBar;
    private RelativeLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private String currentUrl;
    /**
     * Set from UIBindInfo through statusObserver in initContentView; showRoleChooseDialog reads it
     * to suppress the chooser when the status is FORBIDDEN.
     */
    private StatusCode loginStatus;


    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            loginStatus = code;
        }
    };


    private void initListeners() {
        // View.setOnScrollChangeListener needs API 23. The listener enables the refresh layout
        // only while the page is scrolled to the very top (scrollY 0), so a downward drag inside a
        // scrolled page scrolls the page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (webView != null) {
                webView.setOnScrollChangeListener(new FrameLayout.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        if (refreshLayout != null) {
                            if (scrollY == 0)
                                refreshLayout.setEnabled(true);
                            else
                                refreshLayout.setEnabled(false);
                        }
                    }
                });
            }
        }
        // With no URL loaded yet, a refresh retries loadHomeUrl; otherwise it reloads the current
        // page. The spinner is stopped after a fixed 500 ms on the main thread, whether or not the
        // page has finished loading.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> {
            if (StringUtils.isEmpty(currentUrl)) {
                loadHomeUrl();
            } else {
                webView.reload();
            }
            disposable = Observable.just("")
                    .delay(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<String>) s -> refreshLayout.finishRefresh());
        });
    }

    /**
     * Runs once, before the first loadHomeUrl, so the very first page is already loaded with these
     * settings, the bridge and both clients.
     */
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        //适应屏幕，内容将自动缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //设置支持多窗口
        settings.setSupportMultipleWindows(true);
        //应用可以有缓存
        settings.setAppCacheEnabled(true);
        //开启javascript
        settings.setJavaScriptEnabled(true);
        //地理定位开启
        settings.setGeolocationEnabled(true);
        // The app cache is allowed unlimited size, while the cache mode set below still makes page
        // loads bypass the cache.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        //开启dom storage API功能
        settings.setDomStorageEnabled(true);
        //LOAD_NO_CACHE: 不使用缓存,只从网络获取数据.
        //LOAD_CACHE_ELSE_NETWORK， 只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Appends "/Android" to the default agent; for example "Mozilla/5.0 ... Mobile" becomes
        // "Mozilla/5.0 ... Mobile/Android". The method runs once per content inflation, so the
        // suffix is added only once.
        String agent = settings.getUserAgentString();
        LogUtils.d(new Object[]{"agent : " + agent});
        settings.setUserAgentString(agent + "/Android");

        //设置是否支持缩放
        settings.setSupportZoom(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //默认编码
        settings.setDefaultTextEncodingName("utf-8");
        //允许文件访问
        settings.setAllowFileAccess(true);
        // Page JavaScript reaches WebViewJsBridge under the global name "obj".
        webView.addJavascriptInterface(new WebViewJsBridge(getActivity(), webView), "obj");
        webView.setWebChromeClient(new KanbanWebChromeClient());
        // A plain WebViewClient keeps ordinary link navigation inside this WebView; pages opened
        // as new windows go through KanbanWebChromeClient instead.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * 加载页面
     */
    @SuppressLint("WrongConstant")
    private void loadHomeUrl() {
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        String homeUrl = AppConfigCache.getInstance().getKanbanUrl();
        // With no board address cached, the empty view is shown and AppConfigCache is asked to
        // build its cache. currentUrl stays unset, so the next refresh or bus event calls
        // loadHomeUrl again instead of reload.
        if (TextUtils.isEmpty(homeUrl)) {
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            AppConfigCache.getInstance().buildCache();
        } else {
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // The token is appended as a query parameter, so "board" with token "abc" becomes
            // "board?token=abc".
            currentUrl = homeUrl + "?token=" + token;
            webView.loadUrl(currentUrl);
        }
    }

    private void loadUserRoles() {
        // The static selection is cleared first, so it stays empty if the query fails, has no
        // body, or returns no role.
        KanbanChooseRolesDialog.selectedUri = "";
        KanbanChooseRolesDialog.selectedRoleName = "";
        ApiServices.getRetrofitService().userRoleQuery().enqueue(new retrofit2.Callback<BaseResponse<KanbanRole>>() {
            @Override
            public void onResponse(Call<BaseResponse<KanbanRole>> call, Response<BaseResponse<KanbanRole>> response) {
                if (response == null || response.body() == null) {
                    GlobalToastUtils.showNormalShort(R.string.abnormal_data);
                    return;
                }
                BaseResponse<KanbanRole> baseResponse = response.body();
                KanbanRole roleInfo = baseResponse.getResult();
                // The chooser opens only on code 200 when the role is missing or has an empty uri.
                // Whenever a role object is present, its uri and name are copied, whatever the
                // code. A network failure is ignored.
                if (baseResponse.getCode() == 200) {
                    if (roleInfo == null || StringUtils.isEmpty(roleInfo.getUri())) {
                        showRoleChooseDialog();
                    }
                }
                if (roleInfo != null) {
                    KanbanChooseRolesDialog.selectedUri = roleInfo.getUri();
                    KanbanChooseRolesDialog.selectedRoleName = roleInfo.getName();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<KanbanRole>> call, Throwable t) {

            }
        });
    }

    /**
     * 填充内容
     */
    @Override
    protected void initContentView() {
        // This runs once, from onTabShown, after the tab layout has been inflated into getView().
        // Listeners and settings are set up before loadHomeUrl so the first load uses them.
        statusObserver.onEvent(UIBindInfo.getStatusCode());
        webView = getView().findViewById(R.id.webView);
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        progressBar = getView().findViewById(R.id.progress_horizontal);
        emptyView = getView().findViewById(R.id.rl_no_data_parent);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // The empty view's text asks the user to pull down to refresh, matching the refresh
        // listener's retry of loadHomeUrl.
        TextView tvEmptyMessage = emptyView.findViewById(R.id.tvEmptyMessage);
        tvEmptyMessage.setText("网页加载出错了,请下拉刷新页面");
        initListeners();
        initWebSettings();
        loadHomeUrl();
        // The subscription is tied to this fragment and removed in onDestroy. It applies the same
        // rule as a pull-to-refresh: load if no URL is set yet, otherwise reload.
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
        // The role query starts after the first page load has been requested.
        loadUserRoles();
    }

    public void showRoleChooseDialog() {
        // A code-200 response with a non-empty list opens the chooser. Any other code, or an empty
        // or null list, shows the server's message instead. A network failure shows
        // request_failed.
        ApiServices.getRetrofitService().getRoleList().enqueue(new retrofit2.Callback<BaseResponse<List<KanbanRole>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<KanbanRole>>> call, Response<BaseResponse<List<KanbanRole>>> response) {
                if (response == null || response.body() == null) {
                    GlobalToastUtils.showNormalShort(R.string.abnormal_data);
                    return;
                }
                BaseResponse<List<KanbanRole>> baseResponse = response.body();
                if (baseResponse.getCode() == 200 && baseResponse.getResult() != null && baseResponse.getResult().size() > 0) {
                    // No dialog once the screen has gone.
                    if (loginStatus != StatusCode.FORBIDDEN && isAdded() && !requireActivity().isFinishing()) {
                        new KanbanChooseRolesDialog(getContext(), baseResponse.getResult(), result -> {
                            if (result == KanbanChooseRolesDialog.RoleResult.SUCCEED) {
                                // Pull-to-refresh is off on this page, so the board is reloaded
                                // for the new role as refresh_homeboard does.
                                if (StringUtils.isEmpty(currentUrl)) {
                                    loadHomeUrl();
                                } else {
                                    webView.reload();
                                }
                            }
                        }).show();
                    }
                } else {
                    GlobalToastUtils.showNormalShort(baseResponse.getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<KanbanRole>>> call, Throwable t) {
                GlobalToastUtils.showNormalShort(R.string.request_failed);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calls onTabShown here so content is built as soon as the activity exists; the base
        // class's loaded flag keeps initContentView from running twice.
        onTabShown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 210 is the request code used when CommonWebActivity is opened from a new-window link, so
        // returning from it with any result code reloads the board.
        if (requestCode == 210) {
            if (webView != null) {
                webView.reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup cancels any pending finishRefresh, removes the bus subscription, and then
        // destroys the WebView.
        super.onDestroy();
        if (disposable != null)
            disposable.dispose();
        RxBus.getDefault().unregister(this);
        if (webView != null)
            webView.destroy();
    }

    /**
     * web视图弹窗
     */
    private class KanbanWebChromeClient extends WebChromeClient {

        /**
         * A new window gets a fresh WebView that is never added to the layout and is handed back
         * through the transport message. Its client intercepts every URL and returns true, so
         * nothing loads in it. URLs containing "browsertype=2" open through an ACTION_VIEW intent,
         * and all others open CommonWebActivity with request 210. Empty URLs, or calls while the
         * fragment is detached, are dropped.
         */
        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            WebView newView = new WebView(getActivity());
            newView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    LogUtils.d(new Object[]{"shouldOverrideUrlLoading  url : " + url + " getTitle==  " + webView.getTitle()});
                    if (getActivity() != null) {
                        if (!TextUtils.isEmpty(url)) {
                            if (url.contains("browsertype=2")) {
                                Intent intent = new Intent();
                                Uri uri = Uri.parse(url);
                                intent.setData(uri);
                                intent.setAction("android.intent.action.VIEW");
                                startActivity(intent);
                            } else {
                                CommonWebActivity.startForResult(getActivity(), url, 210);
                            }
                        }
                    }
                    return true;
                }
            });
            newView.setDownloadListener(new WebViewDownloadListener(getActivity()));
            WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
            transport.setWebView(newView);
            message.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            LogUtils.d(new Object[]{"newProgress : " + newProgress});
            String pageUrl = webView.getUrl();
            // 页面地址带有token参数，日志中去掉查询部分
            LogUtils.d(new Object[]{"WebView.getUrl : " + (pageUrl == null ? null : pageUrl.split("\\?")[0])});
            // At 100 the bar is hidden and reset to 0; any other value shows the bar at that
            // progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }
    }
}
