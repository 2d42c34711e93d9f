/*
 * Loads a web page in the com.tencent.smtt WebView with a progress bar and pull-to-refresh. It
 * exposes a JavaScript bridge named "fileword" through which the page can request downloads and
 * read the current account. initView reads the url and title extras, and initData then configures
 * the settings and clients and loads that url. The screen finishes whenever a loaded or navigated
 * URL contains "closeH5". The back key and back button do not close the screen; they call the
 * page's scanResult() function. Download requests from the page are posted to the UI handler and
 * then gated on storage permissions before WebViewFileDownloadHelper takes over.
 */
package com.teldadex.zhihui.session.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.zhihui.common.webview.CommonWebActivity;
import com.teldadex.zhihui.databinding.ActivityFileOnlinePreviewBinding;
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

@Route(path = "/app/FileOnlinePreviewActivity")
public class FileOnlinePreviewActivity extends BaseUIActivity<ActivityFileOnlinePreviewBinding> {

    @Autowired(name = "url")
    String url;
    @Autowired(name = "title")
    String title;
    /**
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * UI thread, where bridge calls need to touch views.
     */
    private Handler uiHandler = new Handler();

    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            LogUtils.d("WebView.getUrl : " + view.getUrl());
            WebView webView = new WebView(FileOnlinePreviewActivity.this);
            webView.setWebViewClient(new PreviewWebViewClient());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.d("newProgress : " + newProgress);
            LogUtils.d("WebView.getUrl : " + view.getUrl());
            String url = view.getUrl();
            // Checked on every progress tick, so a page that reaches a "closeH5" address closes
            // the screen even without a link click.
            if (url != null && url.contains("closeH5")) {
                finish();
                return;
            }
            // At 100 the bar is hidden and reset to 0 and any refresh spinner is stopped; below
            // 100 the bar shows the current value.
            if (newProgress == 100) {
                // 加载完毕
                getBinding().refreshLayout.setRefreshing(false);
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
     * 页面加载WebViewClient
     */
    private class PreviewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("shouldOverrideUrlLoading  url : " + url);
            // Copies the current page title into the title bar on each navigation.
            getBinding().titleBar.titleText.setText(view.getTitle());
            // Returning true after finish stops the WebView from loading the closing URL.
            if (url.contains("closeH5")) {
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = getBinding().webView.getSettings();
        // JavaScript must be on for the page to reach the "fileword" bridge added below.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE places no practical limit on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        JsBridge mJsBridge = new JsBridge();
        // Methods marked @JavascriptInterface become callable from the page as
        // window.fileword.<method>.
        getBinding().webView.addJavascriptInterface(mJsBridge, "fileword");

        getBinding().webView.setWebChromeClient(new ProgressWebChromeClient());
        getBinding().webView.setWebViewClient(new PreviewWebViewClient());
    }

    // js交互
    public class JsBridge {

        /**
         * 下载
         */
        @JavascriptInterface
        public void downLoad(final String json) {
            // Bridge calls do not arrive on the UI thread, so parsing and the permission request
            // are posted to uiHandler.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    String downUrl = "";
                    String fileName = "";
                    int type = 0;
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject params = new JSONObject(json);
                            // optInt and optString return 0 and "" for missing keys, so absent
                            // fields fall through as type 0.
                            type = params.optInt("type");
                            downUrl = params.optString("url");
                            fileName = params.optString("fileName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Types 1, 2 and 3 are all handled the same way. Any other type, including 0
                    // from empty or malformed JSON, does nothing.
                    if (type == 2) {
                        downloadFile(downUrl, fileName);
                    } else if (type == 1) {
                        downloadFile(downUrl, fileName);
                    } else if (type == 3) {
                        downloadFile(downUrl, fileName);
                    }
                }
            });
        }

        /**
         * 获取当前用户的 account
         */
        @JavascriptInterface
        public String getUserAccount() {
            // Returned synchronously to the calling script.
            return SDKGlobal.currAccount();
        }

        /**
         * 是否可以刷新
         */
        @JavascriptInterface
        public void canRefresh(final String data) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_online_preview;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initData() {
        initWebSettings();
        LogUtils.d("webUrl : " + url);
        // Loads the url that initView read from the intent.
        getBinding().webView.loadUrl(url);
    }

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        getBinding().titleBar.titleText.setText(title);
    }

    @Override
    protected void initListener() {
        getBinding().titleBar.backButton.setOnClickListener(v -> {
            // 执行 JS 方法
            getBinding().webView.loadUrl("javascript: scanResult()");
        });
        getBinding().titleBar.closeButton.setVisibility(View.VISIBLE);
        getBinding().titleBar.closeButton.setOnClickListener(v -> finish());

        // 下拉刷新
        getBinding().refreshLayout.setEnabled(false);// 默认不启用下拉刷新
        getBinding().refreshLayout.setOnRefreshListener(() -> {
            // 重新加载
            getBinding().webView.loadUrl(url);
            getBinding().webView.reload();
        });
        // 滑动到顶部才开始下拉
        getBinding().webView.setViewGroup(getBinding().refreshLayout);
        // Reporting that the child can still scroll up while scrollY > 0 lets a pull start a
        // refresh only when the page is at its top.
        getBinding().refreshLayout.setOnChildScrollUpCallback((parent, child) -> getBinding().webView.getScrollY() > 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getBinding().webView != null) {
            // The WebView is cleared and destroyed after super.onDestroy, guarded by a null check.
            getBinding().webView.clearHistory();
            getBinding().webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the system does not finish the activity; the page's
        // scanResult() runs instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 执行 JS 方法
            getBinding().webView.loadUrl("javascript: scanResult()");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void start(Context context, String webUrl, String title) {
        // Launches CommonWebActivity, carrying the address and title under the "url" and "title"
        // extras.
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", webUrl);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 下载
     */
    @SuppressLint("WrongConstant")
    public void downloadFile(final String fileUrl, final String fileName) {
        // Both read and write storage permissions must be granted; if either is denied, a toast is
        // shown and no download starts.
        PermissionUtils utils = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        utils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                GlobalToastUtils.showNormalShort("您没有读写权限,无法下载!");
            }

            @Override
            public void onGranted(List<String> granted) {
                // Passes the page-supplied address and name, with this activity as the context.
                WebViewFileDownloadHelper.downloadFile(fileUrl, fileName, FileOnlinePreviewActivity.this);
            }
        });
        utils.request();
    }
}
