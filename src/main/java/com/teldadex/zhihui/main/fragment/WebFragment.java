/*
 * Loads a workbench page into a CommonWebView. The URL comes from the "workbench_ecosys" app
 * config with the access token substituted, or else from a default ecology URL. initContentView
 * wires the refresh listener, adds the JS bridge, subscribes to "refresh_workbench" and then loads
 * the page. A bus event reloads the page only while no configured URL has been cached. Activity
 * results go to the web view first, and onDestroy disposes the refresh timer, unregisters from
 * RxBus and destroys the web view.
 */
package com.teldadex.zhihui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.zhihui.common.webview.CommonWebView;
import com.teldadex.zhihui.common.webview.WebViewJsBridge;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class WebFragment extends MainTabFragment {

    private CommonWebView webView;

    private SmartRefreshLayout refreshLayout;

    private RelativeLayout emptyParent;

    private String url;

    /**
     * Holds the raw config value with its "#authtoken" placeholder. It is set only when the config
     * is non-empty and is never cleared here, so once it is set, bus events stop reloading.
     */
    private String cachedUrl;

    @Override
    protected void initContentView() {
        webView = getView().findViewById(R.id.webView);
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        ProgressBar progressBar = getView().findViewById(R.id.progress_horizontal);//进度条
        emptyParent = getView().findViewById(R.id.rl_no_data_parent);

        TextView textView = emptyParent.findViewById(R.id.tvEmptyMessage);
        textView.setText("网页加载出错了,请下拉刷新页面");
        inflateContent();
        addJsBridge();
        subscribeRxBus();
        loadWorkbenchUrl();
    }

    /**
     * 刷新内容的监听
     */
    private void inflateContent() {
        // The layout starts disabled and nothing in this class enables it again. The listener
        // still holds the reload logic.
        refreshLayout.setEnabled(false);
        // An empty url means nothing was loaded yet, so the workbench URL is rebuilt. Otherwise
        // the stored URL is loaded again rather than calling reload().
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> {
            if (StringUtils.isEmpty(url)) {
                loadWorkbenchUrl();
            } else {
                webView.loadUrl(url);
            }
            disposable = Observable.just("").delay(500L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer<String>) s -> refreshLayout.finishRefresh());
        });
    }

    //添加js交互支持
    private void addJsBridge() {
        //js交互
        webView.addJavascriptInterface(new WebViewJsBridge(getActivity(), webView), "obj");
    }

    @SuppressLint("WrongConstant")
    private void loadWorkbenchUrl() {
        String token = SDKSharedPreferences.getInstance().getAccessToken();
        String workbenchEcosys = AppConfigCache.getInstance().getConfig("workbench_ecosys");
        // Example: config "page?t=#authtoken" with token abc gives url "page?t=abc". Every
        // "#authtoken" occurrence is replaced.
        if (workbenchEcosys != null && workbenchEcosys.length() > 0) {
            cachedUrl = workbenchEcosys;
            url = workbenchEcosys.replace("#authtoken", token);
        } else {
            // Fallback when the config is null or empty; the token is appended as is.
            url = ApiServices.getEcoUrl() + "/#/ecology?token=" + token;
        }

        emptyParent.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private void subscribeRxBus() {
        RxBus.getDefault().subscribe(this, "refresh_workbench", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                Log.i("WebFragment", "receive workbench update:" + s);
                // Reloads only while no config URL has been cached, so the config is read again in
                // case it has since arrived.
                if (StringUtils.isEmpty(cachedUrl)) {
                    loadWorkbenchUrl();
                }
            }
        });
    }

    Disposable disposable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onTabShown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to CommonWebView first, whatever its code; 210 and 667 then also
        // trigger a refresh or a reload.
        webView.handleActivityResult(requestCode, resultCode, data);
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
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        RxBus.getDefault().unregister(this);
        // Unlike the other web fragment, the field is not set to null after destroy().
        if (webView != null) {
            webView.destroy();
        }
    }
}
