/*
 * Shows a web page in a WebView and lets the page start file downloads through a JavaScript
 * bridge. initView reads the url and title extras, then initData configures the WebView and loads
 * the url, and initListener wires up the title bar and the refresh layout. Calls the page makes on
 * the bridge object "fileword" are posted to a main-thread Handler, parsed as JSON and passed to
 * downloadFile. downloadFile asks for storage write permission before it hands off to
 * WebViewFileDownloadHelper. Any URL containing "closeH5", whether it is navigated to or reported
 * in progress, finishes the activity.
 */
package com.teldadex.zhihui.session.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.databinding.ActivityFolderOnlinePreviewBinding;
import com.teldadex.zhihui.webview.WebViewFileDownloadHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ixtero.android.SDKGlobal;
import com.ixtero.laiya.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/app/FolderOnlinePreviewActivity")
public class FolderOnlinePreviewActivity extends BaseUIActivity<ActivityFolderOnlinePreviewBinding> {

    /**
     * Created while the activity is constructed on the main thread. Runnables posted here from
     * bridge calls therefore run on the UI thread, where views and permission requests can be
     * used.
     */
    private Handler handler = new Handler();

    @Autowired(name = "url")
    String url;
    @Autowired(name = "title")
    String title;


    /**
     * 打开通用网页页面
     */
    public static void launchWebPage(Context context, String url, String title) {
        // Starts CommonWebActivity, not this class, and passes the url and title as the "url" and
        // "title" extras.
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Turns on JavaScript, DOM storage, database and app cache, turns off zoom, and then installs
     * the "fileword" bridge together with both clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings settings = getBinding().webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        //设置可以使用localStorage
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置插件提启动方式，此处多媒体启动方式
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //提升渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        JsInterface jsInterface = new JsInterface();
        getBinding().webView.addJavascriptInterface(jsInterface, "fileword");
        // 跟踪当前加载状态
        getBinding().webView.setWebChromeClient(new ProgressChromeClient());
        getBinding().webView.setWebViewClient(new NavigationWebViewClient());
    }

    /**
     * Runs configureWebView before loadUrl so that the bridge and the closeH5 checks are already
     * in place for the first page.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void initData() {
        configureWebView();
        //webUrl 路径
        getBinding().webView.loadUrl(url);
        LogUtils.d("webUrl : " + url);
    }

    /**
     * Reads url and title from the intent, overwriting any values that were injected, and shows
     * the title in the title bar.
     */
    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        getBinding().titleBar.titleText.setText(title);
    }


    @Override
    protected void initListener() {
        // Back first steps through the WebView history and closes the activity only when there is
        // no earlier page. The close button always finishes directly.
        getBinding().titleBar.backButton.setOnClickListener(v -> {
            // 点击后退按钮时同样要执行goBack操作
            if (getBinding().webView.canGoBack()) {
                getBinding().webView.goBack();
            } else {
                finish();
            }
        });
        getBinding().titleBar.closeButton.setVisibility(View.VISIBLE);
        getBinding().titleBar.closeButton.setOnClickListener(v -> finish());
        // Pull-to-refresh is switched off here. The listener below loads url again and then calls
        // reload.
        getBinding().swipeRefreshLayout.setEnabled(false);
        getBinding().swipeRefreshLayout.setOnRefreshListener(() -> {
            getBinding().webView.loadUrl(url);
            getBinding().webView.reload();
        });
        getBinding().webView.setViewGroup(getBinding().swipeRefreshLayout);
        // The gesture may start only at the top of the page: a scrollY of 240 returns true and
        // blocks it, while a scrollY of 0 allows it.
        getBinding().swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return getBinding().webView.getScrollY() > 0;
            }
        });
    }

    /**
     * After super.onDestroy the history is cleared and the WebView is destroyed to release it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getBinding().webView != null) {
            getBinding().webView.clearHistory();
            getBinding().webView.destroy();
        }
    }

    /**
     * 提供给网页调用的接口
     */
    public class JsInterface {
        /**
         * 刷新接口
         */
        @JavascriptInterface
        public void canRefresh(String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        /**
         * 下载接口
         */
        @JavascriptInterface
        public void downLoad(String data) {
            // Parses data as JSON with type, url and fileName fields. Empty data or unparsable
            // JSON leaves type at 0, so nothing is downloaded. Types 1, 2 and 3 all call
            // downloadFile with the same arguments, and any other type is ignored. For example,
            // {"type":2,"fileName":"a.pdf"} calls downloadFile with an empty url and "a.pdf".
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int type = 0;
                    String url = "";
                    String fileName = "";
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(data);
                            type = json.optInt("type");
                            url = json.optString("url");
                            fileName = json.optString("fileName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (type == 2) {
                        downloadFile(url, fileName);
                    } else if (type == 1) {
                        downloadFile(url, fileName);
                    } else if (type == 3) {
                        downloadFile(url, fileName);
                    }
                }
            });
        }

        /**
         * Not posted to the handler, because its value has to be returned straight to the calling
         * script.
         */
        @JavascriptInterface
        public String getUserAccount() {
            return SDKGlobal.currAccount();
        }
    }

    /**
     * Opens windows that the page requests in a new WebView that also has the closeH5 navigation
     * check, and drives the progress bar.
     */
    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            LogUtils.d("WebView.getUrl : " + view.getUrl());
            WebView newWebView = new WebView(FolderOnlinePreviewActivity.this);
            newWebView.setWebViewClient(new NavigationWebViewClient());
            // resultMsg.obj carries the WebViewTransport. The new WebView is set on it before
            // sendToTarget, and returning true reports that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.d("newProgress : " + newProgress);
            LogUtils.d("WebView.getUrl : " + view.getUrl());
            // The closeH5 check runs first. On a match the activity finishes and the progress UI
            // is left unchanged.
            if (view.getUrl() != null && view.getUrl().contains("closeH5")) {
                finish();
                return;
            }

            // At 100 the bar is hidden and reset to 0, and any refresh spinner is stopped. Any
            // lower value, for example 35, shows the bar at 35.
            if (newProgress == 100) {
                getBinding().swipeRefreshLayout.setRefreshing(false);
                getBinding().progressBar.setVisibility(View.GONE);
                getBinding().progressBar.setProgress(0);
            } else {
                getBinding().progressBar.setVisibility(View.VISIBLE);
                getBinding().progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * URLs containing "closeH5" finish the activity and return true, so the WebView does not load
     * them. All other URLs get the default handling.
     */
    private class NavigationWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("shouldOverrideUrlLoading  url : " + url);
            if (url.contains("closeH5")) {
                finish();
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_folder_online_preview;
    }

    /**
     * h5文件下载
     */
    @SuppressLint("WrongConstant")
    public void downloadFile(String url, String fileName) {
        // A permission request is made for each download. The helper runs only from onGranted. On
        // denial a toast says the file cannot be downloaded without read/write permission.
        PermissionUtils permissionUtils = PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE");
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                GlobalToastUtils.showNormalShort("您没有读写权限,无法下载!");
            }

            @Override
            public void onGranted(List<String> permissionsGranted) {
                WebViewFileDownloadHelper.downloadFile(url, fileName, FolderOnlinePreviewActivity.this);
            }
        });
        permissionUtils.request();
    }
}
